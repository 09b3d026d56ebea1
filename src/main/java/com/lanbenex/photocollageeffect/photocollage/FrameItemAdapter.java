/*
 * Shows one image per drawable ID in frame_resources. A tap passes two values to the
 * FrameWhenClicked callback: the setPosition fixed when the adapter was built, and the tapped
 * item's position.
 */
package com.lanbenex.photocollageeffect.photocollage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;

public class FrameItemAdapter extends RecyclerView.Adapter<FrameItemAdapter.MyViewHolder> {

    private Activity activity;
    private int[] frame_resources;
    /**
     * The callback gets this value back unchanged with every click, so it can tell this adapter's
     * clicks apart.
     */
    private int setPosition;
    private FrameWhenClicked frameWhenClicked;

    public FrameItemAdapter(Activity activity, int[] frame_resources, int setPosition, FrameWhenClicked frameWhenClicked) {
        this.setPosition = setPosition;
        this.frame_resources = frame_resources;
        this.activity = activity;
        this.frameWhenClicked = frameWhenClicked;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params and RecyclerView attaches it.
        View v = LayoutInflater.from(activity).inflate(R.layout.frame_item_adapter_element, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Each entry must be a drawable resource ID.
        holder.imageView_frame.setImageResource(frame_resources[position]);
        holder.imageView_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with setPosition 1, tapping the third item calls
                // onFrameWhenClickListner(1, 2), using the position captured at bind time.
                frameWhenClicked.onFrameWhenClickListner(setPosition,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frame_resources.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_frame;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_frame = itemView.findViewById(R.id.imageView_frame);
        }
    }
}
