/*
 * Process-wide singleton that sits between the game and a channel plug-in. init reads the app's
 * manifest meta-data into a Bundle and creates the PhoneUtils, and the getters read the app id,
 * key, channel and SDK version from that Bundle. Result methods pass results on to the game's
 * MZSDKListener, and lifecycle methods pass events on to the plug-in's ActivityCallbackAdapter.
 * Each method drops the call while its target is unset. getPhoneUtils stays null until init runs,
 * while the meta-data getters work before init and return defaults from an empty Bundle.
 */
package com.evletix.mzsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evletix.mzsdk.utils.PhoneUtils;

/**
 * The game's SDK layer: the game starts it once with its Activity, sets its listener, and the
 * channel plug-in reports its results here.
 */
public class MZSDK
{
  /**
   * Created lazily by getInstance; DangleTest clears it by reflection so each test gets a new one.
   */
  private static MZSDK instance = null;
  /**
   * Starts empty, so the getters return 0 or null before init replaces it.
   */
  private Bundle metaData = new Bundle();
  private MZSDKListener listener;
  private ActivityCallbackAdapter activityCallback;
  private PhoneUtils phoneUtils;

  public static MZSDK getInstance() {
    if (instance == null) {
      instance = new MZSDK();
    }
    return instance;
  }

  public void init(Activity context) {
    this.phoneUtils = new PhoneUtils(context);
    try {
      Bundle data = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      // ApplicationInfo.metaData is null when the manifest declares no meta-data; an empty Bundle
      // keeps the getters from throwing.
      this.metaData = data != null ? data : new Bundle();
    } catch (PackageManager.NameNotFoundException e) {
      this.metaData = new Bundle();
    }
  }

  public Bundle getMetaData() {
    return this.metaData;
  }

  public int getAppID() {
    // Bundle.getInt returns 0 when the key is absent or holds a value that is not an int.
    return this.metaData.getInt("ZMAPPID");
  }

  public String getAppKey() {
    return this.metaData.getString("ZMAPPKEY");
  }

  public int getSDKChannel() {
    return this.metaData.getInt("ZMCHANNEL");
  }

  public int getSDKVersionCode() {
    return this.metaData.getInt("ZMSDKVERSION");
  }

  public SDKParams getSDKParams() {
    // Wraps this same Bundle rather than a copy, so later puts into getMetaData show through.
    return new SDKParams(this.metaData);
  }

  public PhoneUtils getPhoneUtils() {
    return this.phoneUtils;
  }

  public void setSDKListener(MZSDKListener listener) {
    this.listener = listener;
  }

  public void onInitSuccess(InitResult result) {
    // With no listener set, a result reported by the plug-in is lost rather than queued.
    if (this.listener != null)
      this.listener.onInitSuccess(result);
  }

  public void onLoginSuccess(String result) {
    if (this.listener != null)
      this.listener.onLoginSuccess(result);
  }

  public void onLoginFail(int code, String msg) {
    if (this.listener != null)
      this.listener.onLoginFail(code, msg);
  }

  public void onSwitchAccount(String result) {
    if (this.listener != null)
      this.listener.onSwitchAccount(result);
  }

  public void onLogout() {
    if (this.listener != null)
      this.listener.onLogout();
  }

  public void onPaySuccess(PayResult result) {
    if (this.listener != null)
      this.listener.onPaySuccess(result);
  }

  public void onPayFail(int code, String msg) {
    if (this.listener != null)
      this.listener.onPayFail(code, msg);
  }

  public void setActivityCallback(ActivityCallbackAdapter callback) {
    this.activityCallback = callback;
  }

  public void onPause() {
    // Lifecycle events likewise go nowhere until a plug-in registers its callback.
    if (this.activityCallback != null)
      this.activityCallback.onPause();
  }

  public void onResume() {
    if (this.activityCallback != null)
      this.activityCallback.onResume();
  }

  public void onDestroy() {
    if (this.activityCallback != null)
      this.activityCallback.onDestroy();
  }

  public void onBackPressed() {
    if (this.activityCallback != null)
      this.activityCallback.onBackPressed();
  }
}
