/*
 * Builds the template screen: it inflates a layout holding two RecyclerViews, fills two in-memory
 * lists of Frame objects from hard-coded titles, captions and drawable IDs, and hands each list to
 * its own adapter. The short list of five goes to RecyclerViewAdapter in one horizontally
 * scrolling row, whose cards open SelectedFrameActivity. The full list of twenty goes to
 * RecyclerViewOriAdapter in a three-column vertical grid, whose cards open
 * SelectedFrameOriActivity. All of this happens in onCreateView, so the lists, adapters and
 * context field are set only once a view has been created.
 */
package com.selvitec.framegram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainTemplateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainTemplateFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two strings in the fragment's arguments Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * lstFrame backs the three-column grid and lstFrameNew backs the horizontal row; onCreateView
     * assigns both as fresh lists, so they stay null until the first view is created.
     */
    List<Frame> lstFrame, lstFrameNew;
    /**
     * myrv is the horizontal row from recycler_view and myrv2 is the grid from recycler_view_2;
     * both point into the view most recently returned by onCreateView.
     */
    RecyclerView myrv, myrv2;

    public MainTemplateFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainTemplateFragment.
     */
    public static MainTemplateFragment newInstance(String param1, String param2) {
        // The values go into setArguments rather than fields because the framework keeps the
        // arguments Bundle and restores it when it recreates the fragment through the empty
        // constructor.
        MainTemplateFragment fragment = new MainTemplateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captured in onCreateView and passed to both adapters and both layout managers, which use it
     * to inflate cards and start activities.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_template, container, false);

        // New lists on every call stop the entries from being appended a second time when the view
        // is recreated, for example when the fragment returns from the back stack.
        lstFrame = new ArrayList<Frame>();
        lstFrameNew = new ArrayList<Frame>();

        myrv = view.findViewById(R.id.recycler_view);
        myrv2 = view.findViewById(R.id.recycler_view_2);

        // Read while the fragment is attached to its host, so getContext() is not null at this
        // point.
        mContext = getContext();

        // Add order is display order in the grid: position 0 is Menacing, followed by captions 1
        // to 19, twenty entries in all.
        lstFrame.add(new Frame("Menacing",R.drawable.menacing,"(Menacing)",R.drawable.menacing_thumbnail));
        lstFrame.add(new Frame("Better Alone",R.drawable.caption_1_nocap,
                "Sometimes it’s better to be alone, so nobody can hurt you",
                R.drawable.caption_1));
        lstFrame.add(new Frame("Worst Missing",R.drawable.caption_2_nocap,
                "The worst missing is missing your old self",
                R.drawable.caption_2));
        lstFrame.add(new Frame("Sorry",R.drawable.caption_3_nocap,
                "Sorry is never good enough",
                R.drawable.caption_3));
        lstFrame.add(new Frame("Miss you, Care",R.drawable.caption_4_nocap,
                "I’m not supposed to miss you, I’m not supposed to care",
                R.drawable.caption_4));
        lstFrame.add(new Frame("Silence",R.drawable.caption_5_nocap,
                "Silence is the most powerful scream",
                R.drawable.caption_5));
        lstFrame.add(new Frame("Regret",R.drawable.caption_6_nocap,
                "It’s hard to forget and I regret all my mistakes",
                R.drawable.caption_6));
        lstFrame.add(new Frame("Do i?",R.drawable.caption_7_nocap,
                "Do i look like i care?",
                R.drawable.caption_7));
        lstFrame.add(new Frame("Changed",R.drawable.caption_8_nocap,
                "You’ve changed me forever. And I’ll never forget you",
                R.drawable.caption_8));
        lstFrame.add(new Frame("Memories",R.drawable.caption_9_nocap,
                "In the end, it’s not the people whom you miss. It’s about the memories",
                R.drawable.caption_9));
        lstFrame.add(new Frame("Let Go",R.drawable.caption_10_nocap,
                "Just because I let you go, doesn’t mean I wanted to",
                R.drawable.caption_10));
        lstFrame.add(new Frame("Happiness",R.drawable.caption_11_nocap,
                "Stop looking for happiness in the same place you just lost it",
                R.drawable.caption_11));
        lstFrame.add(new Frame("Ugly Truth",R.drawable.caption_12_nocap,
                "The ugly truth is no one is really happy in their life",
                R.drawable.caption_12));
        lstFrame.add(new Frame("Music",R.drawable.caption_13_nocap,
                "When you are happy, you enjoy the music. But, when you are sad you understand the lyrics",
                R.drawable.caption_13));
        lstFrame.add(new Frame("Broke up",R.drawable.caption_14_nocap,
                "All my dreams were shattered after we broke up",
                R.drawable.caption_14));
        lstFrame.add(new Frame("Giving Love",R.drawable.caption_15_nocap,
                "You always gain by giving love",
                R.drawable.caption_15));
        lstFrame.add(new Frame("I'll Ever Need",R.drawable.caption_16_nocap,
                "All that you are is all that i'll ever need",
                R.drawable.caption_16));
        lstFrame.add(new Frame("I'd Miss you",R.drawable.caption_17_nocap,
                "I think i'd miss you even if we never met",
                R.drawable.caption_17));
        lstFrame.add(new Frame("I Do it for You",R.drawable.caption_18_nocap,
                "Everything i do, i do it for you",
                R.drawable.caption_18));
        lstFrame.add(new Frame("Perfect",R.drawable.caption_19_nocap,
                "To me, you are perfect",
                R.drawable.caption_19));

        // The row reuses five of the captions, 18, 8, 12, 13 and 14 in that order. Each keeps the
        // same title, caption text and second argument as its grid entry, but takes a _frame_putih
        // drawable as the fourth argument.
        lstFrameNew.add(new Frame("I Do it for You",R.drawable.caption_18_nocap,
                "Everything i do, i do it for you",
                R.drawable.caption_18_frame_putih));
        lstFrameNew.add(new Frame("Changed",R.drawable.caption_8_nocap,
                "You’ve changed me forever. And I’ll never forget you",
                R.drawable.caption_8_frame_putih));
        lstFrameNew.add(new Frame("Ugly Truth",R.drawable.caption_12_nocap,
                "The ugly truth is no one is really happy in their life",
                R.drawable.caption_12_frame_putih));
        lstFrameNew.add(new Frame("Music",R.drawable.caption_13_nocap,
                "When you are happy, you enjoy the music. But, when you are sad you understand the lyrics",
                R.drawable.caption_13_frame_putih));
        lstFrameNew.add(new Frame("Broke up",R.drawable.caption_14_nocap,
                "All my dreams were shattered after we broke up",
                R.drawable.caption_14_frame_putih));

        // Both adapters keep references to these lists, not copies, so later changes to a list
        // appear only after its adapter is notified.
        RecyclerViewAdapter myAdapter = new RecyclerViewAdapter(mContext,lstFrameNew);
        // A span count of 1 with horizontal orientation lays the five entries out in a single row
        // that scrolls sideways.
        myrv.setLayoutManager(new GridLayoutManager(mContext,1, RecyclerView.HORIZONTAL,false));
        myrv.setAdapter(myAdapter);

        RecyclerViewOriAdapter myAdapter2 = new RecyclerViewOriAdapter(mContext,lstFrame);
        // Three columns with the default vertical orientation. For example, the 20 frames in
        // lstFrame fill 7 rows, with two items in the last row.
        myrv2.setLayoutManager(new GridLayoutManager(mContext,3));
        myrv2.setAdapter(myAdapter2);

        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
