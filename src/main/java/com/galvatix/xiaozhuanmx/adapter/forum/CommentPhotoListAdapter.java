/*
 * Shows a comment's photo URLs as center-cropped thumbnails with rounded corners, and a tap on any
 * thumbnail opens the full preview of the whole list starting at that photo. The static showPhotos
 * builds a new adapter for each call and attaches it to the given list, which is how comment rows
 * refresh their photos.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.galvatix.xiaozhuanmx.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.campus.app.preview.PhotoPreview;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class CommentPhotoListAdapter extends RecyclerView.Adapter<CommentPhotoListAdapter.ViewHolder> {
    public Context context;
    public List<String> photoUrls;

    public CommentPhotoListAdapter(Context context, List<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
    }

    @Override
    public int getItemCount() {
        return photoUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        try {
            // Center crop runs before the 5 dp rounding so the corners are cut from the already
            // cropped square; the placeholder shows until the URL loads.
            Glide.with(context)
                    .load(photoUrls.get(position))
                    .skipMemoryCache(false)
                    .placeholder(R.mipmap.ic_topic_placeholder)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),
                            new RoundedCornersTransformation(SizeUtils.dp2px(5), 0, RoundedCornersTransformation.CornerType.ALL)
                    )))
                    .into(viewHolder.photo);
        } catch (Exception e) {
            // Load failures are printed and the row keeps whatever image it had.
            e.printStackTrace();
        }
        ((View) (viewHolder.photo.getParent())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreview.show(context, photoUrls, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_forum_comment_photo, viewGroup, false);
        return new ViewHolder(rootView);
    }

    /**
     * Replaces the target list's adapter outright instead of updating data, so no state from a
     * previous list survives.
     */
    public static void showPhotos(Context context, RecyclerView photos, List<String> photoUrls) {
        CommentPhotoListAdapter adapter = new CommentPhotoListAdapter(context, photoUrls);
        photos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView photo;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ImageView_photo);
        }
    }
}
