// Stand-in for jzxiang TimePickerDialog's OnDateSetListener: gets the picked time when the user confirms.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
