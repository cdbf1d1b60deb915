/*
 * Supplies a RecyclerView with one row per EvaluationBean, each inflated from the
 * item_shop_evaluation layout, with the row count taken from the list passed to the constructor.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.waimai.EvaluationBean;

import java.util.List;

public class EvaluationListAdapter extends RecyclerView.Adapter<EvaluationListAdapter.EvaluationViewHolder> {
    public Context context;
    public List<EvaluationBean> evaluations;

    public EvaluationListAdapter(Context context, List<EvaluationBean> evaluations) {
        this.context = context;
        this.evaluations = evaluations;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing, so new EvaluationListAdapter(ctx, null)
        // shows an empty list.
        return evaluations == null?0:evaluations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public EvaluationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout root's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_evaluation, parent, false);
        return new EvaluationViewHolder(view);
    }

    public class EvaluationViewHolder extends RecyclerView.ViewHolder{

        public EvaluationViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
