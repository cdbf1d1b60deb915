/*
 * Shows home-page categories from a list of HomeCateBean as RecyclerView rows inflated from
 * item_waimai_home_cate, each with a name and a Glide-loaded icon. HomeCateViewHolder caches the
 * two views, so a bind only sets the text and starts an image load.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.waimai.HomeCateBean;

import java.util.List;

import com.bumptech.glide.Glide;

public class HomeCateListAdapter extends RecyclerView.Adapter<HomeCateListAdapter.HomeCateViewHolder> {
    public Context context;
    public List<HomeCateBean> cates;

    public HomeCateListAdapter(Context context, List<HomeCateBean> cates) {
        this.context = context;
        this.cates = cates;
    }

    @Override
    public int getItemCount() {
        // cates must be non-null, and the count is read from the list on every call, so changes to
        // it show after a notify.
        return cates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeCateViewHolder holder, int position) {
        HomeCateBean item = cates.get(position);
        holder.name.setText(item.getName());
        // An exception from Glide is printed and swallowed, so a failing image load does not abort
        // the rest of the bind.
        try {
            Glide.with(context).load(item.getImg()).into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @NonNull
    @Override
    public HomeCateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // parent is passed with attachToRoot false, so the row gets layout params from the
        // RecyclerView while the RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.item_waimai_home_cate, parent, false);
        return new HomeCateViewHolder(view);
    }

    public class HomeCateViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        /**
         * Looks up the icon and name views once per inflated row.
         */
        public HomeCateViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ImageView_cate_icon);
            name = itemView.findViewById(R.id.TextView_cate_name);
        }
    }
}
