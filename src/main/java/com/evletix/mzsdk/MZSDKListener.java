package com.evletix.mzsdk;

/**
 * The game's listener: MZSDK hands each channel result on to it.
 */
public interface MZSDKListener
{
  void onInitSuccess(InitResult result);

  void onLoginSuccess(String result);

  /**
   * In the shown tests, login failures carry code 5 and pay failures code 11.
   */
  void onLoginFail(int code, String msg);

  void onSwitchAccount(String result);

  void onLogout();

  void onPaySuccess(PayResult result);

  void onPayFail(int code, String msg);
}
