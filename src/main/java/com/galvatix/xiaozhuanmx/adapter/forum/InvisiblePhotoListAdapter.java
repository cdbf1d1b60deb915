/*
 * Lays out one placeholder cell per photo URL without loading any image; tapping a cell opens the
 * preview of the whole URL list at that cell's index. The context and photoUrls fields are read in
 * item count, creation and click handling, so both must be assigned before the adapter is
 * attached.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;

import java.util.List;

import com.campus.app.preview.PhotoPreview;

public class InvisiblePhotoListAdapter extends RecyclerView.Adapter<InvisiblePhotoListAdapter.ViewHolder> {
    public Context context;
    public List<String> photoUrls;


    @Override
    public int getItemCount() {
        return photoUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Only the click target is bound; the cell's look comes entirely from the inflated layout.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreview.show(context, photoUrls, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_forum_invisible_photo, viewGroup, false);
        return new ViewHolder(rootView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout parent;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.LinearLayout_parent);
        }
    }
}
