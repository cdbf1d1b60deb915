// Stand-in for AndroidCore's MyAdapter (cn.beingyi.androidcore.adapter): a ListView adapter that
// inflates one layout per row and hands a ViewHolder to bindView.
package cn.beingyi.androidcore.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Inflates a row only when no recycled view is given, keeps its ViewHolder in the view's tag and
 * binds the item on every getView; a null list counts as zero rows, and the holder caches views by
 * id.
 */
public abstract class MyAdapter<T> extends BaseAdapter {
    private final List<T> data;
    private final int layoutId;

    public MyAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    /** Fills one row with its item. */
    public abstract void bindView(ViewHolder holder, T itemData, int position);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return convertView;
    }

    /** Finds (and keeps) the row's views by id. */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V view(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }

        public ViewHolder setText(int id, CharSequence text) {
            TextView tv = view(id);
            tv.setText(text);
            return this;
        }

        public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
            view(id).setOnClickListener(listener);
            return this;
        }
    }
}
