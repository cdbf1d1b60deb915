/*
 * Manages a small grid of uploaded photo URLs with a trailing "add" cell while fewer than maxCount
 * photos are chosen. Tapping the add cell opens a picker limited to the remaining count, uploads
 * the picked files, and appends each returned URL; tapping a photo previews it, and its delete
 * button removes it. The collected URLs can be read back as a JSON array string.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.galvatix.xiaozhuanmx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.core.photo.PhotoPicker;
import app.common.core.photo.FileUploader;
import com.campus.app.preview.PhotoPreview;

public class CommonSelectPhotoAdapter extends RecyclerView.Adapter<CommonSelectPhotoAdapter.ViewHolder> {

    public Activity activity;
    public List<String> selectedPhotos = new ArrayList<>();
    /**
     * Default cap of three photos; changing it through setMaxCount redraws the grid because the
     * add cell depends on it.
     */
    public int maxCount = 3;
    public CommonSelectPhotoAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell while below the cap, e.g. maxCount 3 with 2 photos gives
        // 3 items; with 3 photos it gives 3 and no add cell.
        return selectedPhotos.size() < maxCount ? selectedPhotos.size() + 1 : selectedPhotos.size();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.item_common_select_photo, viewGroup, false);
        return new ViewHolder(rootView);
    }

    // 最后一项为添加图片按钮
    public final boolean isAddPosition(int position) {
        // The add cell sits at the index just past the last photo; when the list is full no
        // position reaches that index, so no add cell is reported.
        int num = selectedPhotos.size() == 0 ? 0 : selectedPhotos.size();
        return position == num;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        if (isAddPosition(position)) {
            Glide.with(activity).load(R.drawable.ic_common_insert_photo).into(viewHolder.photo);
            // INVISIBLE keeps the add cell the same size as photo cells while hiding its delete
            // button.
            viewHolder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(activity)
                    .load(selectedPhotos.get(position))
                    .centerCrop()
                    .into(viewHolder.photo);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddItem(CommonSelectPhotoAdapter.this, position)) {
                    // The picker is limited to the free slots, e.g. cap 3 with 1 photo allows 2
                    // more.
                    new PhotoPicker(activity, maxCount - selectedPhotos.size(), new PhotoPicker.Callback() {
                        @Override
                        public void onPicked(List<File> photos) {
                            new FileUploader(activity, photos, new FileUploader.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailed() {

                                }

                                @Override
                                public void onUploaded(String url) {
                                    // Called once per uploaded file, so the grid grows as each
                                    // upload finishes and the add cell moves or disappears.
                                    selectedPhotos.add(url);
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                } else {
                    // The photo's position equals its index in selectedPhotos because the add cell
                    // is always last.
                    PhotoPreview.show(activity, CommonSelectPhotoAdapter.this.selectedPhotos, position);
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redrawing all rows afterwards lets later photos shift up and the add cell return
                // once below the cap.
                selectedPhotos.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    public static boolean isAddItem(CommonSelectPhotoAdapter adapter, int position) {
        return adapter.isAddPosition(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo, deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ImageView_photo);
            deleteButton = itemView.findViewById(R.id.ImageView_delete);
        }
    }

    /**
     * Produces a JSON array of the URLs in selection order, e.g. ["u1","u2"], or "[]" when nothing
     * is selected.
     */
    public String toJsonString() {
        JSONArray array = new JSONArray();
        for (String path : selectedPhotos) {
            array.add(path);
        }
        return array.toString();
    }
}
