// Stand-in for the Matisse photo picker library (com.zhihu.matisse): a rule that may reject a
// picked item.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Returns why the item is rejected, or null to accept it. */
    public abstract IncapableCause filter(Context context, Item item);

    /** True when the item is of one of constraintTypes(). */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.checkType(item)) {
                return true;
            }
        }
        return false;
    }
}
