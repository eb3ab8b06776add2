/*
 * Carries a success flag, fixed at construction, for the listener's onInitSuccess.
 */
package com.evletix.mzsdk;

public class InitResult
{
  private boolean success;

  public InitResult(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return this.success;
  }
}
