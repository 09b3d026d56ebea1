/*
 * Binds an array of drawable resource ids to a list of image cells and reports each tapped cell's
 * position to a DripStickerWhenClicked callback. The array index, the adapter position and the
 * value passed to the callback are the same number.
 */
package com.lanbenex.photocollageeffect.photodrip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;

public class DripStickerItemAdapter extends RecyclerView.Adapter<DripStickerItemAdapter.MyViewHolder>{
    /**
     * Holds drawable ids. Its length is the item count, so an empty array shows no cells and a
     * null array makes getItemCount throw.
     */
    private int[] sticker_resources;
    private Activity activity;
    private DripStickerWhenClicked dripStickerWhenClicked;

    public DripStickerItemAdapter(Activity activity,int[] sticker,DripStickerWhenClicked dripStickerWhenClicked) {
        this.sticker_resources = sticker;
        this.activity = activity;
        this.dripStickerWhenClicked = dripStickerWhenClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.sticker_item_adapter_element,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position indexes straight into the array, so it must stay within 0..length-1, which
        // getItemCount keeps it to.
        holder.imageView_sticker.setImageResource(sticker_resources[position]);
        // A new listener is attached on every bind, replacing the one from the cell's earlier use,
        // so a recycled cell reports the position it was last bound to.
        holder.imageView_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dripStickerWhenClicked.onStickerWhenClickListner(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return sticker_resources.length;
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView_sticker;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per cell, so binding does not search the layout
            // again.
            imageView_sticker = itemView.findViewById(R.id.imageView_sticker);
        }
    }
}
