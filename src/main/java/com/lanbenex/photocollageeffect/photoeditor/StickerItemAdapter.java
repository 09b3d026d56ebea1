/*
 * Binds an array of sticker drawables to RecyclerView rows and reports a tapped row's position
 * through StickerWhenClicked, whose receiver indexes the same array.
 */
package com.lanbenex.photocollageeffect.photoeditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;

public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.MyViewHolder> {
    private int[] sticker_resources;
    private Activity activity;
    private StickerWhenClicked stickerWhenClicked;

    /**
     * Keeps a reference to the given array, so the positions reported back match indices in the
     * caller's array.
     */
    public StickerItemAdapter(  Activity activity, int[] sticker_resources,StickerWhenClicked stickerWhenClicked) {
        this.sticker_resources = sticker_resources;
        this.activity = activity;
        this.stickerWhenClicked = stickerWhenClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.sticker_item_adapter_element, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.imageView_sticker.setImageResource(sticker_resources[position]);
        holder.imageView_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bound position, which is the item's index in
                // sticker_resources.
                stickerWhenClicked.onStickerWhenClickListner(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sticker_resources.length;
    }


    /**
     * Holds the row's single sticker ImageView, looked up once per created row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_sticker;

        public MyViewHolder(View view) {
            super(view);
            imageView_sticker = view.findViewById(R.id.imageView_sticker);
        }
    }
}
