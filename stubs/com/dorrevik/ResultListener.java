// Stand-in for the Dorrevik platform SDK's listener type (the platform is not part of this project).
package com.dorrevik;

public interface ResultListener
{
  void onResult(Object result);
}
