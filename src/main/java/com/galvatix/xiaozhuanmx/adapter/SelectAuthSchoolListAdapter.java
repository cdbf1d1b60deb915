/*
 * Shows provinces, each with a nested list of its schools, and narrows them by a school-name
 * substring. Each province row creates one child adapter on first bind, forwards that adapter's
 * school taps to this adapter's listener, and refills it on every bind. filter switches the shared
 * beans list between a filtered view and the full list saved in allBeans. A non-empty query saves
 * the full list on first use and rebuilds beans from cloned provinces that keep only matching
 * cloned schools. An empty query restores the saved list and drops the copy.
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

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class SelectAuthSchoolListAdapter extends RecyclerView.Adapter<SelectAuthSchoolListAdapter.ViewHolder> {

    public Context context;
    /**
     * The caller's list, shown as-is and changed in place by filter.
     */
    public List<AuthSchoolBean> beans;
    /**
     * Full list saved while a filter is active. Null means no filter is applied.
     */
    public List<AuthSchoolBean> allBeans;
    public OnSchoolClickListener clickListener;

    public SelectAuthSchoolListAdapter(Context context, List<AuthSchoolBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setOnClickListener(OnSchoolClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AuthSchoolBean bean = beans.get(position);
        holder.provinceText.setText(bean.getProvince());
        List<AuthSchoolBean.SchoolsBean> schools = bean.getSchools();
        // The child adapter is created once per holder and kept on it, so recycled rows reuse it.
        // Its listener reads clickListener at tap time, so a listener set later still takes
        // effect.
        if (holder.childAdapter == null) {
            holder.childAdapter = new SelectAuthSchoolChildListAdapter(context);
            holder.schoolsView.setAdapter(holder.childAdapter);
            holder.childAdapter.setOnClickListener(new SelectAuthSchoolChildListAdapter.OnSchoolClickListener() {
                @Override
                public void onSchoolSelected(AuthSchoolBean.SchoolsBean school) {
                    if(clickListener!=null){
                        clickListener.onSchoolSelected(school);
                    }
                }
            });
        }
        holder.childAdapter.setSchools(schools);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_auth_school_select, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView provinceText;
        public RecyclerView schoolsView;
        public SelectAuthSchoolChildListAdapter childAdapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            provinceText = itemView.findViewById(R.id.TextView_province);
            schoolsView = itemView.findViewById(R.id.RecyclerView_schools);

        }
    }

    /**
     * Matching uses String.contains, so it is case-sensitive. For example, the query "A" on a
     * province with schools "ABC" and "XYZ" leaves that province holding only "ABC", and provinces
     * with no match are dropped. Any exception, including one from a null query or a failed clone,
     * is printed and swallowed.
     */
    public void filter(String schoolName) {
       try{
           if (schoolName.isEmpty()) {
               // No filter active: the full list is already shown.
               if (allBeans == null) {
                   return;
               }
               if(beans.size()!=0){
                   beans.clear();
               }
               beans.addAll(allBeans);
               allBeans.clear();
               allBeans = null;
               this.notifyDataSetChanged();
           } else {
               // The full list is saved only on the first non-empty query, so each later query
               // filters from the original list and not from the previous result.
               if (allBeans == null) {
                   allBeans = new ArrayList<>();
                   allBeans.addAll(beans);
               }
               if(beans.size()!=0){
                   beans.clear();
               }
               for (int i = 0; i < allBeans.size(); i++) {
                   AuthSchoolBean oldBean = allBeans.get(i);
                   List<AuthSchoolBean.SchoolsBean> schools = filterSchools(oldBean, schoolName);
                   if (schools.size() != 0) {
                       // Cloning the province means setSchools changes the copy, and the saved
                       // original keeps its full school list.
                       AuthSchoolBean newBean = (AuthSchoolBean) oldBean.clone();
                       newBean.setSchools(schools);
                       beans.add(newBean);
                   }
               }
               this.notifyDataSetChanged();
           }
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * Returns clones of the schools whose name contains the query, in their original order. An
     * empty result makes filter leave the province out.
     */
    public final List<AuthSchoolBean.SchoolsBean> filterSchools(AuthSchoolBean oldBean, String schoolName)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException, CloneNotSupportedException {
        List<AuthSchoolBean.SchoolsBean> schools = new ArrayList<>();
        List<AuthSchoolBean.SchoolsBean> oldSchools = oldBean.getSchools();
        for (int i = 0; i < oldSchools.size(); i++) {
            AuthSchoolBean.SchoolsBean item = oldSchools.get(i);
            if (item.getName().contains(schoolName)) {
                AuthSchoolBean.SchoolsBean newItem = (AuthSchoolBean.SchoolsBean) item.clone();
                schools.add(newItem);
            }
        }
        return schools;
    }

    public interface OnSchoolClickListener {
        void onSchoolSelected(AuthSchoolBean.SchoolsBean item);
    }
}
