// Stand-in for the Dorrevik platform SDK (sign-in, payment, account centre, exit), which is not
// rebuilt here: plain dialogs and a local session, enough for the channel plug-in to run. Payment
// always answers unpaid unless a test's own call sets it to pay.
package com.dorrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

public class Dorrevik
{
  private static final String TAG = "Dorrevik";
  private static Dorrevik instance = null;
  private LogoutListener logoutListener;
  private String account;
  private boolean showIconAfterLogined;
  private int initLocation;
  private boolean paused;
  private boolean destroyed;
  private boolean payForTest;

  public static Dorrevik getInstance() {
    if (instance == null) {
      instance = new Dorrevik();
    }
    return instance;
  }

  /**
   * For tests only: makes the payment dialog answer paid.
   */
  public void setPayForTest(boolean pay) {
    this.payForTest = pay;
  }

  public void showDorrevikIconAfterLogined(boolean show) {
    this.showIconAfterLogined = show;
  }

  public void setInitLocation(int location) {
    this.initLocation = location;
  }

  public void setLogoutListener(LogoutListener listener) {
    this.logoutListener = listener;
  }

  public void openLoginDialog(Activity context, final CallbackListener<LoginInfo> listener) {
    final EditText name = new EditText(context);
    name.setHint("Account name");
    new AlertDialog.Builder(context)
        .setTitle("Dorrevik sign-in")
        .setView(name)
        .setCancelable(false)
        .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            String userName = name.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
              listener.callback(2002, new LoginInfo("account name is empty"));
              return;
            }
            Dorrevik.this.account = userName;
            String umid = UUID.nameUUIDFromBytes(userName.getBytes()).toString();
            listener.callback(2000, new LoginInfo("login ok", umid, userName, userName,
                UUID.randomUUID().toString(), ""));
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            listener.callback(2001, new LoginInfo("login cancelled"));
          }
        })
        .show();
  }

  public void openPaymentDialog(Activity context, float price, String productName, String body,
      String transNo, String ext, String zoneId, String zoneName, String roleId, String roleName,
      CallbackListener<String> listener) {
    Log.d(TAG, "payment " + productName + " " + price + " order " + transNo);
    if (this.payForTest) {
      listener.callback(2000, "paid");
    } else {
      listener.callback(2001, "no billing in this build");
    }
  }

  public void openExitDialog(Activity context, final CallbackListener<String> listener) {
    new AlertDialog.Builder(context)
        .setMessage("Exit the game?")
        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            listener.callback(2000, "exit");
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            listener.callback(2001, "cancel");
          }
        })
        .show();
  }

  public void openMemberCenterDialog(Context context) {
    new AlertDialog.Builder(context)
        .setTitle("Account centre")
        .setMessage(this.account != null ? "Signed in as " + this.account : "Not signed in")
        .setPositiveButton("Log out", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Dorrevik.this.account = null;
            if (Dorrevik.this.logoutListener != null)
              Dorrevik.this.logoutListener.onLogoutSuccess();
          }
        })
        .setNegativeButton("Close", null)
        .show();
  }

  /**
   * Ends the session without calling the LogoutListener: the caller reports the logout itself.
   */
  public void logout(Context context) {
    this.account = null;
  }

  public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName,
      long roleCTime, long roleLevelMTime, String roleLevel, ResultListener listener) {
    Log.d(TAG, "role data zone " + zoneId + " " + zoneName + ", role " + roleId + " " + roleName
        + ", level " + roleLevel);
    listener.onResult(this.account != null ? "true" : "false");
  }

  public void pause() {
    this.paused = true;
    Log.d(TAG, "pause");
  }

  public void resume(Context context) {
    this.paused = false;
    Log.d(TAG, "resume");
  }

  public void destroy() {
    this.destroyed = true;
    Log.d(TAG, "destroy");
  }
}
