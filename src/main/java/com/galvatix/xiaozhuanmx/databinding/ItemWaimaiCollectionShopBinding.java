/*
 * Abstract data-binding base for a shop list item: it holds final references to one image view and
 * six text views plus a bindable ShopInfo.ShopBean, and leaves the binding logic to a subclass.
 */
package com.galvatix.xiaozhuanmx.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo;

public abstract class ItemWaimaiCollectionShopBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView deliveryName;
  @NonNull
  public final TextView deliveryPrice;
  @NonNull
  public final TextView initialPrice;
  @NonNull
  public final TextView name;
  @NonNull
  public final TextView salesVolume;
  @NonNull
  public final TextView score;
  /**
   * Set through the subclass's setShop, which also marks it dirty and schedules a rebind.
   */
  @Bindable
  public ShopInfo.ShopBean mShop;

  /**
   * Passes the binding component, root and local field count to ViewDataBinding, then stores each
   * view; subclasses must supply the views in this parameter order.
   */
  public ItemWaimaiCollectionShopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView deliveryName, TextView deliveryPrice, TextView initialPrice,
      TextView name, TextView salesVolume, TextView score) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.deliveryName = deliveryName;
    this.deliveryPrice = deliveryPrice;
    this.initialPrice = initialPrice;
    this.name = name;
    this.salesVolume = salesVolume;
    this.score = score;
  }
}
