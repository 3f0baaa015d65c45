/*
 * Shows a list of PictureItem images by URI and lets the user select several of them. Each item's
 * selected flag is stored on the item through isState and setState and mirrored on the card's
 * CheckBox, which is visible only while checked. A long press selects a card. While the listener's
 * getSize() is above zero, taps toggle selection; otherwise a tap opens the image in an outside
 * viewer. Each change is reported by URI, through onLongClick on select and unsetData on deselect.
 */
package com.selvitec.framegram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitec.framegram.Database.PictureItem;

import java.util.List;

public class RecyclerViewCreatedAdapter extends RecyclerView.Adapter<RecyclerViewCreatedAdapter.myViewHolder> {

    private Context mContext;
    private List<PictureItem> mData;
    /**
     * Supplied by the owner; getSize() decides what a tap does, and the other two methods receive
     * each select and deselect.
     */
    private RecyclerViewCreatedAdapter.CreatedAdapterListener listener;

    public interface CreatedAdapterListener {
        void onLongClick(Uri uri);
        void unsetData(Uri uri);
        int getSize();
    }
    
    public RecyclerViewCreatedAdapter(Context mContext, List<PictureItem> mData, CreatedAdapterListener listener) {
        this.mContext = mContext;
        this.mData = mData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        v = mInflater.inflate(R.layout.cardview_item_gallery, parent, false);
        return new myViewHolder(v);
    }

    /**
     * The stored flag restores the box on every bind because a recycled holder may still show the
     * checkbox of the item it held before.
     */
    @Override
    public void onBindViewHolder(@NonNull final myViewHolder holder, final int position) {
        holder.img_frame.setImageURI(mData.get(position).getUri());

        if (mData.get(position).isState()) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already flipped itself here, so the item's stored state tells
                // whether it was selected.
                if (mData.get(position).isState()) {
                    // Undoes a selection the same way as the deselect branch of the card click: it
                    // hides the box, reports the URI through unsetData and clears the stored flag.
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.GONE);
                    listener.unsetData(mData.get(position).getUri());
                    mData.get(position).setState(false);
                }
            }
        });

        //Set click listener
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a long press selects one card. If getSize() then returns 1, a tap on
                // another card selects it too, and a second tap on either card deselects it. Once
                // getSize() is 0, a tap opens the viewer again.
                if (listener.getSize() > 0) {
                    if (!holder.checkBox.isChecked()) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(true);
                        listener.onLongClick(mData.get(position).getUri());
                        mData.get(position).setState(true);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setVisibility(View.GONE);
                        listener.unsetData(mData.get(position).getUri());
                        mData.get(position).setState(false);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(mData.get(position).getUri(),"image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press only selects; on an already checked card it changes nothing.
                // Returning true consumes the event, so the click listener does not fire as well.
                if (!holder.checkBox.isChecked()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                    listener.onLongClick(mData.get(position).getUri());
                    mData.get(position).setState(true);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the image, card and checkbox once per inflated card for reuse on each bind.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        ImageView img_frame;
        CardView cardView;
        CheckBox checkBox;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);

            img_frame = itemView.findViewById(R.id.frame_img_id);
            cardView = itemView.findViewById(R.id.cardview_id);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
