/*
 * Backs a ListView with FeedbackQuestionBean entries, showing each entry's question text in the
 * item_simple layout. The list given to the constructor is kept by reference and read on every
 * call. getView recycles row views through a holder stored in the view's tag.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.FeedbackQuestionBean;

import java.util.List;

public class FeedbackQuestionListAdapter extends BaseAdapter {

    public Context context;
    public List<FeedbackQuestionBean> questions;

    public FeedbackQuestionListAdapter(Context context, List<FeedbackQuestionBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // Counts the shared list directly, so a list given as null fails here on the first layout
        // pass.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackQuestionHolder holder;
        // A row is inflated only when no recycled view is offered, and its holder caches the
        // TextView lookup so later binds skip findViewById.
        if (convertView == null) {
            holder = new FeedbackQuestionHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple, null);
            holder.questionText = convertView.findViewById(R.id.TextView_name);

            convertView.setTag(holder);
        } else {
            holder = (FeedbackQuestionHolder) convertView.getTag();
        }

        final FeedbackQuestionBean question = questions.get(position); {
            holder.questionText.setText(question.getQuestion());
        }

        return convertView;
    }

    public class FeedbackQuestionHolder {
        public TextView questionText;
    }
}
