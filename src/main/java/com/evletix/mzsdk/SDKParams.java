package com.evletix.mzsdk;

import android.os.Bundle;

/**
 * The channel plug-in's settings, read from the app's meta-data.
 */
public class SDKParams
{
  /**
   * The Bundle is held, not copied, so later meta-data edits show through here.
   */
  private Bundle params;

  public SDKParams(Bundle params) {
    this.params = params;
  }
}
