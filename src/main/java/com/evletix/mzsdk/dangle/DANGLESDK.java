/*
 * Bridges the host MZSDK framework to the Dorrevik channel SDK through one lazily created
 * singleton. initSDK must run first: it fetches the Dorrevik instance, reports init success, and
 * registers a logout listener plus activity hooks that pause, resume, destroy and show the exit
 * dialog. login, pay, logout, onGameExit, SubmitExtendData and showAccountCenter forward to
 * Dorrevik and turn its numeric callback status into MZSDK success, failure or switch calls. They
 * share the Dorrevik handle, the login state, the last Activity and the last PayParams, and no
 * Dorrevik call is made while the handle is null.
 */
package com.evletix.mzsdk.dangle;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.evletix.mzsdk.ActivityCallbackAdapter;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.SDKParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DANGLESDK
{
  private static final String TAG = DANGLESDK.class.getSimpleName();
  /**
   * Created by getInstance on first use, with no locking.
   */
  private static DANGLESDK instance = null;
  private Dorrevik dorrevik = null;
  /**
   * Only StateDefault and StateLogined are ever assigned in this class; pay and the login callback
   * branch on it.
   */
  private SDKState state = SDKState.StateDefault;
  /**
   * Last Activity passed to initSDK, pay, login or onGameExit; logout and showAccountCenter reuse
   * it because they take no Activity.
   */
  private Activity context;
  /**
   * Kept so the asynchronous payment callback can copy product id, name and extension into the
   * PayResult; each pay call overwrites it.
   */
  private PayParams payParams;

  public static DANGLESDK getInstance()
  {
    if (instance == null) {
      instance = new DANGLESDK();
    }

    return instance;
  }

  /**
   * sdkParams is not read here. If Dorrevik.getInstance() returns null, no success is reported and
   * no logout listener or lifecycle hooks are installed.
   */
  public void initSDK(Activity context, SDKParams sdkParams) {
    this.context = context;
    this.dorrevik = Dorrevik.getInstance();

    if (this.dorrevik != null) {
      // Success is reported as soon as Dorrevik.getInstance() returns non-null, before any listener
      // is set.
      MZSDK.getInstance().onInitSuccess(new InitResult(true));
      this.dorrevik.showDorrevikIconAfterLogined(true);
      this.dorrevik.setInitLocation(4);

      this.dorrevik.setLogoutListener(new LogoutListener()
      {
        public void onLogoutSuccess() {
          // With the ZMSCREORIEN metadata key present, a logout from the Dorrevik side reaches the
          // host as an account switch; otherwise logout() notifies onLogout and reopens the login
          // dialog.
          if (MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN"))
          {
            MZSDK.getInstance().onSwitchAccount("succ");
          }
          else
            DANGLESDK.this.logout();
        }

        public void onLogoutError(String msg)
        {
        }
      });
      MZSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
      {
        public void onDestroy()
        {
          super.onDestroy();
          if (DANGLESDK.this.dorrevik != null) {
            DANGLESDK.this.dorrevik.destroy();
            // Nulling dorrevik makes every later call in this class a no-op until initSDK runs
            // again.
            DANGLESDK.this.dorrevik = null;
          }
        }

        public void onPause()
        {
          super.onPause();
          if (DANGLESDK.this.dorrevik != null)
            DANGLESDK.this.dorrevik.pause();
        }

        public void onResume()
        {
          super.onResume();
          if (DANGLESDK.this.dorrevik != null)
            DANGLESDK.this.dorrevik.resume(context);
        }

        // super is not called; the back press opens the exit dialog, which ends the process only
        // when it reports status 2000.
        public void onBackPressed()
        {
          DANGLESDK.this.onGameExit(context);
        }
      });
    }
  }

  /**
   * When not logged in, only the login dialog opens and no payment starts, so pay must be called
   * again after login succeeds.
   */
  public void pay(Activity context, PayParams data)
  {
    this.context = context;
    this.payParams = data;

    if (this.state != SDKState.StateLogined) {
      login(context);
    }
    else if (this.dorrevik != null) {
      String productName = data.getProductName();
      String body = data.getProductDesc();
      String transNo = data.getOrderID();

      // getPrice() is in cents: 650 gives 6.5.
      float price = data.getPrice() / 100f;
      String ext = data.getExtension();
      String zoneId = data.getServerId();

      // An empty or null server name becomes "001", role id "1" and role name "001"; zoneId is
      // passed through unchecked.
      String zoneName = TextUtils.isEmpty(data.getServerName()) ? "001" : data.getServerName();

      String roleId = TextUtils.isEmpty(data.getRoleId()) ? "1" : data.getRoleId();

      String roleName = TextUtils.isEmpty(data.getRoleName()) ? "001" : data.getRoleName();

      this.dorrevik.openPaymentDialog(context, price, productName, body, transNo, ext, zoneId, zoneName, roleId, roleName, new CallbackListener<String>()
      {
        public void callback(int status, String data)
        {
          Log.d(DANGLESDK.TAG, "PAYRET status_:" + status + " data_:" + data);
          // 2000 is treated as success; 2001 and 2002 both map to onPayFail with code 11 and the
          // raw data text; any other status is only logged.
          if (status == 2000) {
            PayResult result = new PayResult();
            if (DANGLESDK.this.payParams != null) {
              result.setProductID(DANGLESDK.this.payParams.getProductId());
              result.setProductName(DANGLESDK.this.payParams.getProductName());
              result.setExtension(DANGLESDK.this.payParams.getExtension());
            }

            MZSDK.getInstance().onPaySuccess(result);
          }
          else if (status == 2001) {
            MZSDK.getInstance().onPayFail(11, "pay failed msg:" + data);
          }
          else if (status == 2002)
            MZSDK.getInstance().onPayFail(11, "pay failed msg:" + data);
        }
      });
    }
  }

  /**
   * The result arrives asynchronously; only status 2000 with non-null LoginInfo hands the host a
   * Base64 JSON login string.
   */
  public void login(Activity context)
  {
    this.context = context;
    if (this.dorrevik != null)
      this.dorrevik.openLoginDialog(context, new CallbackListener<LoginInfo>()
      {
        public void callback(int status, LoginInfo data)
        {
          Log.d(DANGLESDK.TAG, "loginret status_:" + status + " msg_:" + (data != null ? data.getMsg() : null));
          if ((status == 2000) && (data != null)) {
            // state moves to StateLogined here; logout() resets it, so pay() asks for login again.
            DANGLESDK.this.state = DANGLESDK.SDKState.StateLogined;
            String loginres = DANGLESDK.this.encodeLoginResult(data);
            Log.d(DANGLESDK.TAG, "loginres length:" + loginres.length());
            MZSDK.getInstance().onLoginSuccess(loginres);
          }
          else if ((status == 2001) && (data != null)) {
            // A cancel reports onLoginFail only when no session is live and the ZMSCREORIEN
            // metadata key is absent; a cancelled re-login with a live session is silent.
            if ((DANGLESDK.this.state != DANGLESDK.SDKState.StateLogined) && 
              (!MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN")))
            {
              MZSDK.getInstance().onLoginFail(5, data.getMsg());
            }
          }
          else if ((status == 2002) && (data != null) && 
            (DANGLESDK.this.state != DANGLESDK.SDKState.StateLogined))
            if (MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN"))
            {
              MZSDK.getInstance().onSwitchAccount("succ");
            }
            else
              MZSDK.getInstance().onLoginFail(5, data.getMsg());
        }
      });
  }

  /**
   * Builds {"app":{appid, appkey, sdkid, zmuid}, "sdk":{channlesdkver, umid, username, nickname,
   * token, checkTokenUrl}} from MZSDK settings and the LoginInfo fields.
   */
  private String encodeLoginResult(LoginInfo data)
  {
    int sdkid = MZSDK.getInstance().getSDKChannel();
    int gameid = MZSDK.getInstance().getAppID();
    String appkey = MZSDK.getInstance().getAppKey();
    String zmuid = MZSDK.getInstance().getPhoneUtils().makeZmUid();

    String result = "";
    try {
      JSONObject params = new JSONObject();
      JSONObject app_param = new JSONObject();
      app_param.put("appid", gameid);
      app_param.put("appkey", appkey);
      app_param.put("sdkid", sdkid);
      app_param.put("zmuid", zmuid);
      params.put("app", app_param);

      JSONObject sdk_param = new JSONObject();
      sdk_param.put("channlesdkver", MZSDK.getInstance().getSDKVersionCode());
      sdk_param.put("umid", data.getUmid());
      sdk_param.put("username", data.getUserName());
      sdk_param.put("nickname", data.getNickName());
      sdk_param.put("token", data.getToken());
      sdk_param.put("checkTokenUrl", data.getCheckTokenUrl());
      params.put("sdk", sdk_param);
      result = params.toString();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    // getBytes uses the platform default charset; if a JSONException was thrown, result is still
    // "" and that empty payload is encoded instead.
    return Base64.encode(result.getBytes());
  }

  /**
   * Order matters: Dorrevik logs out, state is reset, the host hears onLogout, then the login
   * dialog reopens on the last stored Activity.
   */
  public void logout()
  {
    if (this.dorrevik != null) {
      this.dorrevik.logout(this.context);
      this.state = SDKState.StateDefault;
      MZSDK.getInstance().onLogout();
      login(this.context);
    }
  }

  /**
   * Replaces the stored Activity; the callback finishes the Activity passed here, and any status
   * other than 2000 leaves the game running.
   */
  public void onGameExit(Activity context)
  {
    this.context = context;

    if (this.dorrevik != null) {
      this.dorrevik.openExitDialog(context, new CallbackListener<String>()
      {
        public void callback(int status, String data)
        {
          if (2000 == status) {
            context.finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
          }
        }
      });
      Log.d(TAG, "onGameExit...");
    }
  }

  public void SubmitExtendData(Activity context, UserExtraData extraData) {
    if (this.dorrevik != null) {
      Log.d(TAG, "SubmitExtendData start, extraData=" + extraData);

      String zoneId = String.valueOf(extraData.getServerID());

      String zoneName = extraData.getServerName();

      String roleId = extraData.getRoleID();

      String roleName = extraData.getRoleName();

      // Both the role creation time and the level-change time are this same fixed constant, not
      // values taken from extraData.
      long roleCTime = 1480747870001L;

      long roleLevelMTime = 1480747870001L;

      String roleLevel = extraData.getRoleLevel();

      this.dorrevik.submitGameRoleData(zoneId, zoneName, roleId, roleName, roleCTime, roleLevelMTime, roleLevel, new ResultListener()
      {
        public void onResult(Object result)
        {
          // The result is cast to String and compared with "true"; either outcome is only logged
          // and nothing is reported to MZSDK.
          if (((String)result).equals("true"))
            Log.d(DANGLESDK.TAG, "角色提交成功");
          else
            Log.d(DANGLESDK.TAG, "角色提交失败");
        }
      });
      Log.d(TAG, "SubmitExtendData end");
    }
  }

  /**
   * Returns false only before initSDK succeeds or after onDestroy cleared the handle; true means
   * the member-center dialog was requested on the last stored Activity.
   */
  public boolean showAccountCenter() {
    if (this.dorrevik == null) {
      return false;
    }
    this.dorrevik.openMemberCenterDialog(this.context);
    return true;
  }

  enum SDKState {
    StateDefault, StateIniting, StateInited, StateLogin, StateLogined;
  }
}
