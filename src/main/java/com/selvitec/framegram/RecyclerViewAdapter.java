/*
 * Binds a list of Frame objects to cards inflated from cardview_item_frame, showing each frame's
 * title and thumbnail drawable. Tapping a card starts SelectedFrameActivity with the frame's
 * title, description and actual drawable ID as extras. The list is held by reference, so
 * getItemCount and each bind read its current contents.
 */
package com.selvitec.framegram;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.myViewHolder> {

    private Context mContext;
    private List<Frame> mData;

    public RecyclerViewAdapter(Context mContext, List<Frame> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        v = mInflater.inflate(R.layout.cardview_item_frame, parent, false);
        return new myViewHolder(v);
    }

    /**
     * The click listener captures the position of this bind. A recycled holder is rebound with a
     * new listener, so a tap reads the item currently shown on that card.
     */
    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        holder.tv_frame_title.setText(mData.get(position).getTitle());
        holder.img_frame.setImageResource(mData.get(position).getThumbnail());

        //Set click listener
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SelectedFrameActivity.class);

                intent.putExtra("title", mData.get(position).getTitle());
                intent.putExtra("description", mData.get(position).getDescription());
                // The "thumbnail" extra carries getActual(), not getThumbnail(): the card shows
                // one drawable while the opened screen receives the other.
                intent.putExtra("thumbnail", mData.get(position).getActual());

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the card's three child views once per inflated card, so each bind can reuse them.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView tv_frame_title;
        ImageView img_frame;
        CardView cardView;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_frame_title = itemView.findViewById(R.id.frame_text_id);
            img_frame = itemView.findViewById(R.id.frame_img_id);
            cardView = itemView.findViewById(R.id.cardview_id);
        }
    }
}
