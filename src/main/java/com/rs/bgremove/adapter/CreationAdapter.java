/*
 * Feeds a list of image files to a RecyclerView: each row is inflated from item_creation,
 * onBindViewHolder loads the file into the row's ImageView with Picasso, and a tap on that image
 * starts PreviewActivity with the file's path as an extra.
 */
package com.rs.bgremove.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;
import com.rs.bgremove.activity.PreviewActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Shows each file in the list as a thumbnail and opens PreviewActivity for the tapped one.
 * The list is used as given, so changes to it need a notify call to show.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
    Context context;
    /**
     * Held by reference, not copied; getItemCount and each bind read its current contents.
     */
    List<File> files;

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_src;

        public Holder(View view) {
            super(view);

            iv_src = view.findViewById(R.id.iv_src);
        }
    }

    public CreationAdapter(Context context, List<File> files) {
        this.context=context;
        this.files = files;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_creation, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        Picasso.get().load(files.get(position)).into(holder.iv_src);

        // The listener keeps the position from this bind and reads the file at that index only
        // when tapped.
        holder.iv_src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PreviewActivity.class);
                // The path travels as a String under the "imagePath" key, which the receiving
                // activity has to read by that same key.
                intent.putExtra("imagePath", files.get(position).getPath());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


}
