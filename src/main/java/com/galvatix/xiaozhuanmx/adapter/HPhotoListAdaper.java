/*
 * Shows a horizontal RecyclerView strip of HPhotoBean images, loaded by URL with Glide, where each
 * item has a delete control and opens a preview when tapped. The adapter keeps the caller's list
 * by reference and removes entries from it directly, so the caller's list reflects deletions. A
 * tap rebuilds the URL list through getPhotoUrls and starts ImagePreview at that photo's index.
 * The context must be an Activity, because the preview setup casts it.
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
import com.galvatix.xiaozhuanmx.bean.HPhotoBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HPhotoListAdaper extends RecyclerView.Adapter<HPhotoListAdaper.HPhotoViewHolder> {

    public Context context;
    public List<HPhotoBean> photos;

    public HPhotoListAdaper(Context context, List<HPhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HPhotoViewHolder holder, final int position) {
        final HPhotoBean photo = photos.get(position);
        Glide.with(context)
                 .load(photo.getUrl())
                 .into(holder.photoView);

        // Delete removes the entry at the position captured when this row was bound. It then
        // redraws with notifyDataSetChanged, which rebinds the visible rows so their listeners
        // capture the new positions.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = photo.getUrl();

                ImagePreview preview = ImagePreview.getInstance();
                preview.setContext((Activity) context);
                // The index is the first URL match. For example, with URLs [a, b, a], tapping the
                // third photo opens the preview at index 0.
                preview.setIndex(getPhotoUrls().indexOf(url));
                preview.setImageList(getPhotoUrls());
                preview.setEnableDragClose(true);
                preview.setEnableClickClose(true);
                preview.start();
            }
        });
    }

    @NonNull
    @Override
    public HPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_photo, parent, false);
        return new HPhotoViewHolder(view);
    }

    /**
     * Builds a new list of URLs in adapter order on each call, so an empty photo list yields an
     * empty list.
     */
    public List<String> getPhotoUrls() {
        List<String> urls = new ArrayList<>();
        for (HPhotoBean photo : photos) {
            urls.add(photo.getUrl());
        }
        return urls;
    }

    public class HPhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public ImageView deleteView;

        public HPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ImageView_photo);
            deleteView = itemView.findViewById(R.id.ImageView_delete);
        }

    }
}
