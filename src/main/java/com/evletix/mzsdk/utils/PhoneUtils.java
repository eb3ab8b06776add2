/*
 * Wraps a Context and hands out a random UUID for each install, stored in the private "mzsdk"
 * preferences under "zmuid".
 */
package com.evletix.mzsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PhoneUtils
{
  private Context context;

  public PhoneUtils(Context context) {
    this.context = context;
  }

  /**
   * This install's id: made once, then kept in the app's preferences.
   */
  public String makeZmUid() {
    SharedPreferences prefs = this.context.getSharedPreferences("mzsdk", Context.MODE_PRIVATE);
    String zmuid = prefs.getString("zmuid", null);
    // Only the first call generates and saves an id. apply writes to disk in the background, but
    // the in-memory preferences already hold the new value, so later calls return the same id.
    if (zmuid == null) {
      zmuid = UUID.randomUUID().toString();
      prefs.edit().putString("zmuid", zmuid).apply();
    }
    return zmuid;
  }
}
