/*
 * Tests a name against the set ʾ, passing members when ʿ is IN and non-members otherwise.
 */
package com.alibaba.mtl.appmonitor.d;

import android.text.TextUtils;

import java.util.Set;

public class b {

  public enum a {

    IN,

    NOT_IN;

    a() {
    }
  }

  public a ʿ;
  public Set<String> ʾ;

  /**
   * 检测该字符串是否满足当前过滤器
   */
  public boolean ʾ(String name) {
    // Null or empty names fail in either mode, even NOT_IN.
    if (TextUtils.isEmpty(name)) {
      return false;
    }
    boolean contains = this.ʾ.contains(name);
    if (this.ʿ == a.IN) {
      return contains;
    } else {
      return !contains;
    }
  }
}
