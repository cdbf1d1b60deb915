/*
 * Shows a list of photo URLs as center-cropped, round-cornered thumbnails loaded with Glide, and
 * opens PhotoPreview at the tapped index. The static setupPhotoGrid puts a fresh adapter and a
 * GridDecoration on a given RecyclerView. MyTopicListAdapter calls it for each topic row it binds.
 * The adapter keeps the caller's list as it is, so the list must stay non-null and must change
 * only with a matching notify call.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.decoration.GridDecoration;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.common.util.DensityUtil;
import com.campus.app.preview.PhotoPreview;

public class TopicPhotoListAdapter extends RecyclerView.Adapter<TopicPhotoListAdapter.ViewHolder> {

    public Context context;

    public List<String> photoUrls;

    public TopicPhotoListAdapter(Context context, List<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
    }

    @Override
    public int getItemCount() {
        return photoUrls.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the item layout params from the RecyclerView
        // while leaving attaching to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_topic_photo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        try {
            // CenterCrop runs before the 5dp corner rounding, which DensityUtil converts to
            // pixels. This order rounds the corners of the cropped image rather than of the
            // source. skipMemoryCache(false) keeps Glide's memory cache in use, and the
            // placeholder shows until the image loads.
            Glide.with(context).load(photoUrls.get(position)).skipMemoryCache(false)
                    .placeholder(R.mipmap.ic_topic_placeholder)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(DensityUtil.dip2px(5f), 0, RoundedCornersTransformation.CornerType.ALL))))
                    .into(holder.photoView);
        } catch (Exception e) {
            // Any exception from building the Glide request is only logged, so the row still gets
            // its click listener below.
            e.printStackTrace();
        }

        ((View) holder.photoView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets the whole URL list with the position captured at bind time as
                // its start, so a tap on the third thumbnail opens at index 2.
                PhotoPreview.show(context, photoUrls, position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.ImageView_photo);
        }
    }


    /**
     * A new adapter is built on every call, so a row that is rebound for another topic shows that
     * topic's photos, not the earlier ones.
     */
    public static void setupPhotoGrid(Context context, RecyclerView photoListView, List<String> photoUrls) {

        TopicPhotoListAdapter adapter = new TopicPhotoListAdapter(context, photoUrls);
        photoListView.setAdapter(adapter);

        for (int i = 0; i < photoListView.getItemDecorationCount(); i++) {
            photoListView.removeItemDecorationAt(i);
        }

        // The RecyclerView's own layout manager is left untouched here, so it is expected to be
        // set elsewhere.
        photoListView.addItemDecoration(new GridDecoration(3));

        adapter.notifyDataSetChanged();
    }

}
