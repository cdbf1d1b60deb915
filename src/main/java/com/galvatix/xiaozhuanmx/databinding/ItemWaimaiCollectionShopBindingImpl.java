/*
 * Concrete binding for the shop list item that writes only the shop's name into the name text
 * view; the other views are found by id but get no values here. Construction maps the inflated
 * views into an eight-slot array, hands them to the base class in its parameter order and calls
 * invalidateAll. setShop, or setVariable with id 1, stores the shop, sets a dirty bit and requests
 * a rebind. executeBindings then takes and clears the dirty bits under the lock and writes the
 * name.
 */
package com.galvatix.xiaozhuanmx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvatix.xiaozhuanmx.R;

public class ItemWaimaiCollectionShopBindingImpl extends ItemWaimaiCollectionShopBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 0 and 1, the root layout and
        // the name view, are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ImageView_icon, 2);
        sViewsWithIds.put(R.id.TextView_score, 3);
        sViewsWithIds.put(R.id.TextView_sales_volume, 4);
        sViewsWithIds.put(R.id.TextView_initial_price, 5);
        sViewsWithIds.put(R.id.TextView_delivery_price, 6);
        sViewsWithIds.put(R.id.TextView_delivery_name, 7);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ItemWaimaiCollectionShopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ItemWaimaiCollectionShopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the super constructor's parameter order, e.g. deliveryName comes
        // from slot 7 and name from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.name.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the first dirty bit so the first executeBindings writes the name even before any
        // shop is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags with bit 1; executeBindings treats it like a
                // shop change since both bits fall in mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is the shop
        if (1 == variableId) {
            setShop((com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo.ShopBean) variable);
        }
        else {
            // Unknown ids report false so the caller can tell the value was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    public void setShop(@Nullable com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo.ShopBean shop) {
        this.mShop = shop;
        synchronized(this) {
            // Bit 0 marks the shop as changed; ORing keeps a pending bit 1 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Uses property id 1, the same id setVariable maps to the shop.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so field changes never trigger a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together under the lock means a setShop arriving during
        // binding sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo.ShopBean shop = mShop;
        java.lang.String shopName = null;

        // Mask 0x3 covers bit 0 (shop set) and bit 1 (invalidateAll); e.g. flags 0x2 right after
        // construction still enter here and write the name.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null shop leaves shopName null, and that null is what gets passed to setText.
                if (shop != null) {
                    // read shop.name
                    shopName = shop.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, shopName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): null
    flag mapping end*/
}
