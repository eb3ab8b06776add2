// Stand-in for the Dorrevik platform SDK's listener type (the platform is not part of this project).
package com.dorrevik;

public interface CallbackListener<T>
{
  void callback(int status, T data);
}
