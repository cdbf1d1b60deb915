/*
 * Shows a contact row that opens a contact picker dialog when tapped and records the chosen
 * contact's name, phone and id. The dialog callbacks and setContactBean fill all three and set the
 * selected flag. setContact and setContactId each cover only part of that, so code that restores a
 * contact must call both or use setContactBean. Wherever the row text is set, it shows the name
 * and phone joined by a space, in black.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.ContactBean;

import app.ui.dialog.ContactSelectDialog;

public class SelectContactView extends LinearLayout {
    public LinearLayout container;
    public TextView contactText;

    public View rootView;
    public String name, phone;
    public int contactId;
    public boolean selected = false;

    public String getName() {
        return name;
    }

    public String getPhone(){
        return phone;
    }

    public SelectContactView(Context context) {
        super(context);
        initView();
    }

    public SelectContactView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectContactView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reports whether a contact id has been set, not the view's framework selection state.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public int getContactId() {
        return contactId;
    }

    public final void initView(){
        // Inflated without a parent and attached by addView at the end, after the layout params
        // are set.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_contact, null);
        container = rootView.findViewById(R.id.LinearLayout_select_contact);
        contactText = rootView.findViewById(R.id.TextView_contact);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dialog callbacks apply the same update, so a contact chosen from the list
                // and a newly added one behave alike.
                new ContactSelectDialog(getContext(), new ContactSelectDialog.ContactListener() {
                    @Override
                    public void onContactSelected(String name, String phone, int id) {
                        SelectContactView.this.name = name;
                        SelectContactView.this.phone = phone;
                        contactText.setTextColor(Color.BLACK);
                        // For name "A" and phone "555" the row reads "A 555".
                        contactText.setText(name + " " + phone);
                        contactId = id;
                        selected = true;
                    }

                    @Override
                    public void onContactAdded(String name, String phone, int id) {
                        SelectContactView.this.name = name;
                        SelectContactView.this.phone = phone;
                        contactText.setTextColor(Color.BLACK);
                        contactText.setText(name + " " + phone);
                        contactId = id;
                        selected = true;
                    }
                });
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(rootView);
    }

    public void setContact(String name, String phone){
        // Updates only the shown text and the name and phone fields; contactId and selected keep
        // their values, so isSelected stays false unless setContactId is also called.
        contactText.setTextColor(Color.BLACK);
        contactText.setText(name + " " + phone);
        this.name = name;
        this.phone = phone;
    }

    public void setContactId(int id) {
        contactId = id;
        selected = true;
    }

    public void setContactBean(ContactBean contact){
        // Fills every field from the bean in one step, including the selected flag.
        name = contact.getName();
        phone = contact.getTel();
        contactText.setTextColor(Color.BLACK);
        contactText.setText(name + " " + phone);
        contactId = contact.getId();
        selected = true;
    }
}
