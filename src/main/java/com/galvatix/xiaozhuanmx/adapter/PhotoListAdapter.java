/*
 * Displays a list of image URLs in a RecyclerView with Glide and opens a full-screen ImagePreview
 * over the whole list when a photo is tapped. The list starts as null and is supplied through
 * setPhotos, which replaces the reference and redraws every row. getItemCount treats null as
 * empty, so the adapter can be attached before any photos arrive. The context must be an Activity
 * for the preview cast.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.galvatix.xiaozhuanmx.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    public Context context;
    public List<String> photoUrls;

    public PhotoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list appear only after another
     * notify call.
     */
    public void setPhotos(List<String> urls) {
        this.photoUrls = urls;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        final String url = photoUrls.get(position);
        Glide.with(context)
                .load(url)
                .into(holder.photoView);

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePreview preview = ImagePreview.getInstance();
                preview.setContext((Activity) context);
                // indexOf returns the first matching URL, so with duplicate URLs the preview opens
                // at the first copy.
                preview.setIndex(photoUrls.indexOf(url));
                preview.setImageList(photoUrls);
                preview.setEnableDragClose(true);
                preview.setEnableClickClose(true);
                preview.start();
            }
        });
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ImageView_photo);
        }
    }
}
