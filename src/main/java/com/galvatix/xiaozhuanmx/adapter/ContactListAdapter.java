/*
 * Binds ContactBean entries to list rows showing the name, the phone number and a marker for the
 * default contact. Rows are reused through a ContactViewHolder stored in each view's tag. Edit
 * taps call the ContactActionListener at once, while delete taps open a confirmation dialog and
 * call onDelete only after the user confirms. The adapter works on the list passed to its
 * constructor, so changes to that list need notifyDataSetChanged to appear.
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
import com.galvatix.xiaozhuanmx.bean.ContactBean;

import java.util.List;

import app.share.dialog.DialogHelper;

public class ContactListAdapter extends BaseAdapter {
    public List<ContactBean> contactList;

    public Context context;

    public ContactActionListener listener;

    public ContactListAdapter(Context context, List<ContactBean> contactList) {
        this.context = context;
        this.contactList = contactList;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ContactViewHolder();

            // No parent is passed, so the root's layout attributes from the row layout are not
            // applied as list layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.
                    item_contact, null);
            viewHolder.defaultView = convertView.findViewById(R.id.ImageView_default);
            viewHolder.nameView = convertView.findViewById(R.id.TextView_name);
            viewHolder.phoneView = convertView.findViewById(R.id.TextView_phone);
            viewHolder.editView = convertView.findViewById(R.id.TextView_edit);
            viewHolder.deleteView = convertView.findViewById(R.id.TextView_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ContactViewHolder)convertView.getTag());
        }

        // The contact is captured by the click listeners below. Those listeners are recreated on
        // each bind, so a recycled row always acts on the contact it currently shows. A default
        // value of 0 hides the marker, but INVISIBLE keeps its space.
        final ContactBean contact = contactList.get(position);

        // configure views data
        if (contact.getDefaultValue() == 0)
            viewHolder.defaultView.setVisibility(View.INVISIBLE);
        else
            viewHolder.defaultView.setVisibility(View.VISIBLE);

        viewHolder.nameView.setText(contact.getName());
        viewHolder.phoneView.setText("电话：" + contact.getTel());

        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onEdit(contact);
            }
        });
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on every delete tap, and the cast needs the context to be an
                // AppCompatActivity. onDelete runs only from the confirm callback, so cancelling
                // calls nothing.
                DialogHelper.getInstance().showConfirm((AppCompatActivity)context, "温馨提示", "你确定要删除该信息吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        listener.onDelete(contact);
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * The click handlers read this field when tapped, so setting a new listener takes effect for
     * all rows already bound.
     */
    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public interface ContactActionListener {
        void onEdit(ContactBean contact);
        void onDelete(ContactBean contact);
    }

    public class ContactViewHolder {
        public ImageView defaultView;
        public TextView nameView;
        public TextView phoneView;
        public TextView editView;
        public TextView deleteView;
    }
}
