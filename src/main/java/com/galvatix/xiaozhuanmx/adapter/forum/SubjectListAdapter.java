/*
 * Lists forum subjects by name and reports a tapped subject to an optional listener.
 * onBindViewHolder labels each row from its SubjectBean and attaches a click handler for it.
 * selectedSubject is only stored and returned; binding does not read it.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean.SubjectBean;

import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    /**
     * Assigned in the constructor and sized directly, so it must not be null.
     */
    public List<SubjectBean> subjects;
    /**
     * May stay null, in which case taps are ignored.
     */
    public OnSubjectClickListener itemClickListener;
    public Context context;
    public String selectedSubject;

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public interface OnSubjectClickListener {
        void onSubjectClick(SubjectBean subject);
    }

    public SubjectListAdapter(Context context, List<SubjectBean> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    public void setOnClickListener(OnSubjectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SubjectBean subject = subjects.get(position);
        holder.labelView.setText(subject.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not at bind time, so
                // setOnClickListener works whether it is called before or after the rows are
                // shown.
                if (itemClickListener != null) {
                    itemClickListener.onSubjectClick(subject);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_select_subject, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The label's id names a ColorTextView, but only TextView methods are used on it.
            labelView = itemView.findViewById(R.id.ColorTextView_label);
        }
    }

    /**
     * Returns whatever setSelectedSubject last stored, or null if it was never called.
     */
    public String getSelectedSubject() {
        return selectedSubject;
    }

    public void setSelectedSubject(String selectedSubject) {
        this.selectedSubject = selectedSubject;
    }
}
