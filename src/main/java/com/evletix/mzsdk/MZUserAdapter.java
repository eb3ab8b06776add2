package com.evletix.mzsdk;

/**
 * The user part of a channel plug-in, through which the game calls it.
 */
public abstract class MZUserAdapter
{
  /**
   * Methods are named as strings; DANGLEUser accepts its five user methods but not "pay".
   */
  public abstract boolean isSupportMethod(String method);

  public abstract void login();

  public abstract void exit();

  public abstract boolean showAccountCenter();

  public abstract void logout();

  public abstract void submitExtraData(UserExtraData data);
}
