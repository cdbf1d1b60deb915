/*
 * Carries the four launch arguments of AuthStudentNextActivity as Intent extras under fixed string
 * keys. getIntent builds the Intent that both start and startWithFlags launch, and fill copies
 * those extras back onto the activity's fields. save writes the current field values into the
 * activity's own Intent, so a later call to fill reads them back.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AuthStudentNextActivityStarter {
  public static final String SCHOOL_NAME_KEY = "com.galvatix.xiaozhuanmx.activity.auth.schoolNameStarterKey";

  public static final String SCHOOL_CODE_KEY = "com.galvatix.xiaozhuanmx.activity.auth.schoolCodeStarterKey";

  public static final String OCCUPATION_TYPE_KEY = "com.galvatix.xiaozhuanmx.activity.auth.occupationTypeStarterKey";

  public static final String ENTER_SCHOOL_YEAR_KEY = "com.galvatix.xiaozhuanmx.activity.auth.enterSchoolYearStarterKey";

  /**
   * Each field is set only when its key is present, so missing ints stay 0 rather than -1. The -1
   * default applies only if a key holds a value that is not an int.
   */
  public static void fill(AuthStudentNextActivity target) {
    Intent intent = target.getIntent();
    if (intent.hasExtra(SCHOOL_NAME_KEY)) {
      target.schoolName = intent.getStringExtra(SCHOOL_NAME_KEY);
    }

    if (intent.hasExtra(SCHOOL_CODE_KEY)) {
      target.schoolCode = intent.getStringExtra(SCHOOL_CODE_KEY);
    }

    if (intent.hasExtra(OCCUPATION_TYPE_KEY)) {
      target.occupationType = intent.getIntExtra(OCCUPATION_TYPE_KEY, -1);
    }

    if (intent.hasExtra(ENTER_SCHOOL_YEAR_KEY)) {
      target.enterSchoolYear = intent.getIntExtra(ENTER_SCHOOL_YEAR_KEY, -1);
    }
  }

  public static Intent getIntent(Context context, String schoolName, String schoolCode, int occupationType, int enterSchoolYear) {
    Intent intent = new Intent(context, AuthStudentNextActivity.class);
    // A null school name or code is still stored as a present extra, so fill will set that field
    // to null instead of skipping it.
    intent.putExtra(SCHOOL_NAME_KEY, schoolName);
    intent.putExtra(SCHOOL_CODE_KEY, schoolCode);
    intent.putExtra(OCCUPATION_TYPE_KEY, occupationType);
    intent.putExtra(ENTER_SCHOOL_YEAR_KEY, enterSchoolYear);
    return intent;
  }

  public static void save(AuthStudentNextActivity source) {
    Bundle bundle = new Bundle();
    bundle.putString(SCHOOL_NAME_KEY, source.schoolName);
    bundle.putString(SCHOOL_CODE_KEY, source.schoolCode);
    bundle.putInt(OCCUPATION_TYPE_KEY, source.occupationType);
    bundle.putInt(ENTER_SCHOOL_YEAR_KEY, source.enterSchoolYear);
    // putExtras merges into the existing extras and overwrites matching keys, so the Intent now
    // reflects the latest field values.
    source.getIntent().putExtras(bundle);
  }

  public static void start(Context context, String schoolName, String schoolCode, int occupationType,
      int enterSchoolYear) {
    context.startActivity(getIntent(context, schoolName, schoolCode, occupationType, enterSchoolYear));
  }

  public static void startWithFlags(Context context, String schoolName, String schoolCode,
      int occupationType, int enterSchoolYear, int flags) {
    Intent intent = getIntent(context, schoolName, schoolCode, occupationType, enterSchoolYear);
    // addFlags ORs the given flags into any flags already on the Intent.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
