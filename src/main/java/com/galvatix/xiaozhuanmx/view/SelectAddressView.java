/*
 * Shows an address row that opens an address picker dialog when tapped and remembers the chosen
 * address id. Picking or adding an address in the dialog, or calling setAddressId from code,
 * stores the id and sets the selected flag; until then isSelected reports false and getAddressId
 * returns 0. The label text and the title are updated separately from the id.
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

import app.ui.dialog.AddressSelectDialog;

public class SelectAddressView extends LinearLayout {
    public LinearLayout container;
    public TextView addressTitleView, labelView;

    public boolean selected = false;
    public int addressId;

    public View rootView;

    public SelectAddressView(Context context) {
        super(context);
        initView();
    }

    public SelectAddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectAddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressTitle(String title, int color){
        addressTitleView.setText(title);
        addressTitleView.setTextColor(color);
    }

    /**
     * Overrides View's own selection state, so isSelected reports whether an address has been
     * chosen, not whether the view is in the framework's selected state.
     */
    @Override
    public boolean isSelected(){
        return selected;
    }

    public void setAddressId(int id) {
        // Setting the id from code counts as a selection but leaves the label text unchanged; call
        // setLabel to show the matching address.
        addressId = id;
        selected = true;
    }

    public void setLabel(String label){
        labelView.setText(label);
    }

    public final void initView(){
        // Inflated with no parent, so the layout is attached by the addView call at the end of
        // this method.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_address, null);
        container = rootView.findViewById(R.id.LinearLayout_select_address);
        addressTitleView = rootView.findViewById(R.id.TextView_address_title);
        labelView = rootView.findViewById(R.id.TextView_label);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AddressSelectDialog(getContext(), new AddressSelectDialog.AddressSelectListener() {
                    @Override
                    public void onAddressSelected(String address, int id) {
                        // Selecting an address and adding one are handled the same way: the label
                        // shows the address in black and the id is stored.
                        labelView.setText(address);
                        labelView.setTextColor(Color.BLACK);
                        addressId = id;
                        selected = true;
                    }

                    @Override
                    public void onAddressAdded(String address, int id) {
                        labelView.setText(address);
                        labelView.setTextColor(Color.BLACK);
                        addressId = id;
                        selected = true;
                    }
                }).show();
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rootView);
    }
}
