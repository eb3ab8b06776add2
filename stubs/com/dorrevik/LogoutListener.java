// Stand-in for the Dorrevik platform SDK's listener type (the platform is not part of this project).
package com.dorrevik;

public interface LogoutListener
{
  void onLogoutSuccess();

  void onLogoutError(String msg);
}
