// Stand-in for jzxiang TimePickerDialog's Type (com.jzxiang.pickerview.data): which columns the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month, day, hour and minute. */
    ALL
}
