/*
 * Shows drawable resource ids from iconDataset as rows, loading each with Glide into one of two
 * ImageViews chosen by position, and shows an overlay view on rows past index 8 while locked. Taps
 * on imageView1 go to the listener set through setListner, with the row position and the resource
 * id at that position. setUnlocked flips the lock and rebinds every row.
 */
package com.rs.bgremove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rs.bgremove.R;

public class RecyclerResAdapter extends RecyclerView.Adapter<RecyclerResAdapter.ViewHolder> {
    private View currentView = null;
    public Context ctx;
    public OnItemClickListener listener;
    public final int[] iconDataset;
    /**
     * Decides whether imageView2 is shown on rows 9 and up; rows 0 to 8 never change it.
     */
    private boolean isUnlocked = false;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, imageView1, imageView2;
        public ImageView imageView3;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            imageView1 = view.findViewById(R.id.imageView1);
            imageView2 = view.findViewById(R.id.imageView2);
            imageView3 = view.findViewById(R.id.imageView3);
            // The listener is read with no null check, so setListner has to be called before the
            // first tap.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(getLayoutPosition(), iconDataset[getLayoutPosition()]);
                }
            });
        }
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onImageClick(int position, int resId);
    }

    public RecyclerResAdapter(Context context, int[] iconDataset, boolean isUnlocked) {
        this.ctx = context;
        this.iconDataset = iconDataset;
        this.isUnlocked = isUnlocked;
        // Ids come from getItemId, which returns the position, so they hold only while iconDataset
        // keeps its order.
        setHasStableIds(true);
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.currentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_list_item, viewGroup, false);
        return new ViewHolder(this.currentView);
    }

    public void setUnlocked(boolean isUnlocked) {
        this.isUnlocked = isUnlocked;
        notifyDataSetChanged();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (position > 8) {
            if (!isUnlocked) {
                viewHolder.imageView2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView2.setVisibility(View.GONE);
            }
        }
        // Only rows 0 to 2 load into imageView1, the view carrying the click listener, and hide
        // imageView; other rows load into imageView3.
        if (position == 0 || position==1 || position==2) {
            viewHolder.imageView.setVisibility(View.GONE);

            Glide.with(this.ctx).load(this.iconDataset[position]).thumbnail(0.8f).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().override(150, 150).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(viewHolder.imageView1);
        } else

            Glide.with(this.ctx).load(this.iconDataset[position]).thumbnail(0.8f).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().override(150, 150).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(viewHolder.imageView3);
    }

    public int getItemCount() {
        return this.iconDataset.length;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a recycled holder only comes back to the same
     * position, and the imageView2 visibility set for rows past 8 cannot carry over onto rows 0 to
     * 8.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
