/*
 * Adapts the host's MZUserAdapter calls to the DANGLESDK singleton: the constructor initialises
 * the channel SDK with the given Activity, and each user call forwards with that same stored
 * Activity. isSupportMethod answers from a fixed list of five method names.
 */
package com.evletix.mzsdk.dangle;

import android.app.Activity;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.MZUserAdapter;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Arrays;

public class DANGLEUser extends MZUserAdapter
{
  /**
   * A name missing from this list is reported as unsupported even if a matching method exists
   * below.
   */
  private String[] supportedMethods = { "login", "submitExtraData", "exit", "logout", "showAccountCenter" };
  private Activity context;

  public DANGLEUser(Activity context)
  {
    this.context = context;
    DANGLESDK.getInstance().initSDK(context, MZSDK.getInstance().getSDKParams());
  }

  public boolean isSupportMethod(String method)
  {
    return Arrays.contain(this.supportedMethods, method);
  }

  public void login()
  {
    DANGLESDK.getInstance().login(this.context);
  }

  public void exit()
  {
    DANGLESDK.getInstance().onGameExit(this.context);
  }

  public boolean showAccountCenter()
  {
    return DANGLESDK.getInstance().showAccountCenter();
  }

  public void logout()
  {
    DANGLESDK.getInstance().logout();
  }

  public void submitExtraData(UserExtraData data)
  {
    DANGLESDK.getInstance().SubmitExtendData(this.context, data);
  }
}
