/*
 * Base for order tasks: it only hands an optional activity to LoadingHelper and adds nothing else.
 */
package app.net.handler;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.base.LoadingHelper;

public class BaseOrderTask extends LoadingHelper {

	public BaseOrderTask(@Nullable Activity activity) {
		super(activity);
	}

}
