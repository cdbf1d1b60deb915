/*
 * Binds a list of AddressBean items to list rows, showing each address and a marker for the
 * default one. getView reuses recycled row views through an AddressViewHolder kept in the view's
 * tag, so the findViewById lookups run only when a row is first inflated. Edit taps go straight to
 * the AddressActionListener. Delete taps first open a confirmation dialog and call onDelete only
 * after the user confirms. The adapter reads the list passed to its constructor, so a caller that
 * changes that list must call notifyDataSetChanged for the rows to update.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.AddressBean;

import java.util.List;

import app.share.dialog.DialogHelper;

public class AddressListAdapter extends BaseAdapter {
    public List<AddressBean> addressList;

    public Context context;

    public AddressActionListener listener;

    public AddressListAdapter(Context context, List<AddressBean> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new AddressViewHolder();

            // No parent is passed, so layout attributes on the row layout's root are not turned
            // into layout params for the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.
                    item_address, null);
            viewHolder.defaultView = convertView.findViewById(R.id.ImageView_default);
            viewHolder.addressView = convertView.findViewById(R.id.TextView_address);
            viewHolder.editView = convertView.findViewById(R.id.TextView_edit);
            viewHolder.deleteView = convertView.findViewById(R.id.TextView_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((AddressViewHolder)convertView.getTag());
        }

        // Any non-zero default value shows the marker; INVISIBLE rather than GONE keeps its space,
        // so the address text stays in the same place either way.
        AddressBean address = addressList.get(position);

        // configure views data
        if (address.getDefaultValue() == 0)
            viewHolder.defaultView.setVisibility(View.INVISIBLE);
        else
            viewHolder.defaultView.setVisibility(View.VISIBLE);

        viewHolder.addressView.setText(address.getAddr());

        // Listeners are set again on every bind, because a recycled row would otherwise keep
        // callbacks for the address it showed before.
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onEdit(address);
            }
        });
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            /**
             * 确认删除弹窗
             */
            @Override
            public void onClick(View v) {

                // The cast requires the adapter's context to be an AppCompatActivity; with no
                // listener set, tapping delete does nothing and no dialog opens.
                if (null != listener)
                    DialogHelper.getInstance().showConfirm((AppCompatActivity) context,"温馨提示", "你确定要删除该地址吗？", new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            listener.onDelete(address);
                        }
                    });
            }
        });


        return convertView;
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public interface AddressActionListener {
        void onEdit(AddressBean address);
        void onDelete(AddressBean address);
    }

    public class AddressViewHolder {
        public ImageView defaultView;
        public TextView addressView;
        public TextView editView;
        public TextView deleteView;
    }
}
