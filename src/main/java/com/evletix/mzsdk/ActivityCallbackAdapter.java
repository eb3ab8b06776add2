package com.evletix.mzsdk;

/**
 * The game Activity's lifecycle, as MZSDK hands it on to a channel plug-in. Each callback does
 * nothing unless overridden.
 */
public class ActivityCallbackAdapter
{
  /**
   * GameActivity forwards pause and resume after super, but destroy before it.
   */
  public void onPause() {
  }

  public void onResume() {
  }

  public void onDestroy() {
  }

  public void onBackPressed() {
  }
}
