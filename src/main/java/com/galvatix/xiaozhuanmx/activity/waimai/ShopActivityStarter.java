package com.galvatix.xiaozhuanmx.activity.waimai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ShopActivityStarter {
	
/**
 * getIntent, fill and save all rely on this key, so they must use the same string.
 */
public static final String SHOP_ID_KEY = "com.galvatix.xiaozhuanmx.activity.waimai.shopIdStarterKey";

	/**
	* 启动Activity
	* @param fromContext 上下文
	*/
	public static void start(Context fromContext, int shopId) {
		fromContext.startActivity(getIntent(fromContext,shopId));
	}

	/**
	* start activity with flags
	* @param fromContext 上下文
	* @param flags  the flags to add
	*/
	public static void startWithFlags(Context fromContext,int shopId,int flags) {
		Intent intent = getIntent(fromContext, shopId);
		intent.addFlags(flags);
		fromContext.startActivity(intent);
	}

	/**
	 * 获取创建的Intent
	  * @param fromContext 上下文
      * @return 创建的Intent
	 */
	public static Intent getIntent(Context fromContext,int shopId){
		Intent intent = new Intent(fromContext,ShopActivity.class);
		intent.putExtra(SHOP_ID_KEY,shopId);
		return intent;
	}

	/**
     * 注入Activity参数
     * @param target Activity
     */
	public static void fill(ShopActivity target){
		// If the extra is missing, shopId keeps its current value. The -1 default is used only
		// when the extra exists but cannot be read as an int.
		Intent intent = target.getIntent();
		if(intent.hasExtra(SHOP_ID_KEY)) {
			target.shopId = intent.getIntExtra(SHOP_ID_KEY, -1);
		}
	}

	/**
	* 将变量保存到Intent
	* @param target 参数持有者
	*/
	public static void save(ShopActivity target){
		// Writes the current shopId back into the activity's own intent under the same key, so a
		// later fill reads this value.
		Bundle bundle = new Bundle();
		bundle.putInt(SHOP_ID_KEY, target.shopId);
		target.getIntent().putExtras(bundle);
	}

}
