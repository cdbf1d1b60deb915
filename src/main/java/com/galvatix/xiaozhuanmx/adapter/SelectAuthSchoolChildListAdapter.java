/*
 * Lists the schools of one group as tappable text rows and reports the tapped school to an
 * optional listener. The adapter owns its school list, and SelectAuthSchoolListAdapter refills it
 * through setSchools on every bind.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.AuthSchoolBean;

import java.util.ArrayList;
import java.util.List;

public class SelectAuthSchoolChildListAdapter extends RecyclerView.Adapter<SelectAuthSchoolChildListAdapter.ViewHolder> {

    public Context context;
    /**
     * Owned list that starts empty. setSchools copies entries into it instead of keeping the
     * caller's list.
     */
    public List<AuthSchoolBean.SchoolsBean> schools = new ArrayList<>();
    public OnSchoolClickListener clickListener;

    public SelectAuthSchoolChildListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    public void setOnClickListener(OnSchoolClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the contents rather than appending to them, so a recycled parent row shows only the
     * new group's schools.
     */
    public void setSchools(List<AuthSchoolBean.SchoolsBean> schools) {
        if(this.schools.size()!=0){
            this.schools.clear();
        }
        this.schools.addAll(schools);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_auth_school_child_select, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AuthSchoolBean.SchoolsBean school = schools.get(position);
        holder.schoolText.setText(school.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while no listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onSchoolSelected(school);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView schoolText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            schoolText = itemView.findViewById(R.id.TextView_school);
        }
    }

    public interface OnSchoolClickListener {
        void onSchoolSelected(AuthSchoolBean.SchoolsBean item);
    }
}
