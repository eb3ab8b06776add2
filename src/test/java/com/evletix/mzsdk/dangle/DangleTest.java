/*
 * Robolectric tests of the DANGLE channel plug-in, with the test standing in for the game. Every
 * MZSDK result is recorded as short text in events, and the assertions compare those strings.
 * setUp clears the MZSDK, DANGLESDK and Dorrevik singletons by reflection, starts a plain
 * Activity, initialises MZSDK and registers the recording listener. Only then does it build
 * DANGLEUser. Login goes through an AlertDialog with a text field: logIn types a name and presses
 * the positive button, click presses any button, and both then drain the main looper.
 */
package com.evletix.mzsdk.dangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dorrevik.Dorrevik;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.MZSDKListener;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel plug-in's jobs, with the test playing the game's part. */
@RunWith(RobolectricTestRunner.class)
public class DangleTest {

    /**
     * Kept in arrival order; last() reads the newest entry.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private DANGLEUser user;

    @Before
    public void setUp() throws Exception {
        // Must come before init, so the getInstance calls below build new objects rather than
        // reuse ones left by an earlier test.
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MZSDK.getInstance().init(activity);
        MZSDK.getInstance().setSDKListener(new MZSDKListener() {
            public void onInitSuccess(InitResult result) { events.add("init " + result.isSuccess()); }
            public void onLoginSuccess(String result) { events.add("loginSuccess " + result); }
            public void onLoginFail(int code, String msg) { events.add("loginFail " + code + " " + msg); }
            public void onSwitchAccount(String result) { events.add("switch " + result); }
            public void onLogout() { events.add("logout"); }
            public void onPaySuccess(PayResult r) {
                events.add("paySuccess " + r.getProductID() + " " + r.getProductName() + " " + r.getExtension());
            }
            public void onPayFail(int code, String msg) { events.add("payFail " + code + " " + msg); }
        });
        // MZSDK.init and setSDKListener report nothing, so the single "init true" event can only
        // come from this constructor.
        user = new DANGLEUser(activity);
    }

    /** The singletons outlive a test in Robolectric's sandbox: each test starts afresh. */
    public static void resetSingletons() throws Exception {
        clear(MZSDK.class, "instance");
        clear(DANGLESDK.class, "instance");
        clear(Dorrevik.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field; setAccessible lets the private field be written.
        field.set(null, null);
    }

    public static AlertDialog click(int button) {
        // Always acts on the most recently created dialog, so callers must open the dialog they
        // mean first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the work the click posted, so the resulting callbacks reach events before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    public static AlertDialog logIn(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        return click(DialogInterface.BUTTON_POSITIVE);
    }

    private String last() {
        // Throws if nothing has been recorded.
        return events.get(events.size() - 1);
    }

    @Test
    public void initReportsSuccessToTheGame() {
        // setUp on its own yields exactly one event.
        assertEquals(Arrays.asList("init true"), events);
    }

    @Test
    public void loginEncodesAppSettingsAndAccount() throws Exception {
        user.login();
        logIn("alice");

        assertTrue(last().startsWith("loginSuccess "));
        String encoded = last().substring("loginSuccess ".length());
        // The login result is Base64 text of a JSON object, decoded here with the standard
        // alphabet.
        JSONObject json = new JSONObject(new String(java.util.Base64.getDecoder().decode(encoded)));
        JSONObject app = json.getJSONObject("app");
        assertEquals(1001, app.getInt("appid"));
        assertEquals("k7f3a9d2e5", app.getString("appkey"));
        assertEquals(27, app.getInt("sdkid"));
        // Must equal the install id, which stays the same across calls.
        assertEquals(MZSDK.getInstance().getPhoneUtils().makeZmUid(), app.getString("zmuid"));
        JSONObject sdk = json.getJSONObject("sdk");
        assertEquals(410, sdk.getInt("channlesdkver"));
        assertEquals("alice", sdk.getString("username"));
        assertEquals("alice", sdk.getString("nickname"));
        assertFalse(sdk.getString("umid").isEmpty());
        assertFalse(sdk.getString("token").isEmpty());
        // Only checks that the key is present, not its value.
        assertTrue(sdk.has("checkTokenUrl"));
    }

    @Test
    public void cancelAndEmptyNameFailTheLoginOnlyWithoutASession() {
        user.login();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancel and an empty name both use code 5, told apart by the message.
        assertEquals("loginFail 5 login cancelled", last());

        user.login();
        logIn("");
        assertEquals("loginFail 5 account name is empty", last());

        // With a live session a cancelled or empty re-login is silent.
        user.login();
        logIn("bob");
        // The count is taken after bob's successful login; the two failed attempts that follow
        // must add nothing.
        int count = events.size();
        user.login();
        click(DialogInterface.BUTTON_NEGATIVE);
        user.login();
        logIn("");
        assertEquals(count, events.size());
    }

    @Test
    public void screenOrientationKeyTurnsAnEmptyNameIntoASwitchAndSilencesCancel() {
        // Written straight into the Bundle that MZSDK returns, so the plug-in sees the key without
        // another init.
        MZSDK.getInstance().getMetaData().putString("ZMSCREORIEN", "1");
        user.login();
        logIn("");
        // With this key set, an empty name is reported as a switch carrying "succ", and a cancel
        // reports nothing.
        assertEquals("switch succ", last());
        int count = events.size();
        user.login();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(count, events.size());
    }

    @Test
    public void payAsksForLoginFirstThenAnswersUnpaidOrPaid() {
        PayParams params = new PayParams();
        params.setProductId("gold_60");
        params.setProductName("60 gold");
        params.setExtension("ext-1");
        params.setPrice(650);

        DANGLESDK.getInstance().pay(activity, params);
        // Still only the init event: paying with no session opens the login dialog instead of
        // reporting.
        assertEquals(1, events.size());
        // There was no user.login() call, so this types into the dialog that pay opened.
        logIn("alice");

        DANGLESDK.getInstance().pay(activity, params);
        // Without payment test mode the pay fails with code 11. The platform log shows 650 cents
        // as 6.5 and the unset order id as null.
        assertEquals("payFail 11 pay failed msg:no billing in this build", last());
        assertTrue(logged("Dorrevik", "payment 60 gold 6.5 order null"));

        // Switches the platform to report payments as paid.
        Dorrevik.getInstance().setPayForTest(true);
        DANGLESDK.getInstance().pay(activity, params);
        // Product id, name and extension come back unchanged in the PayResult.
        assertEquals("paySuccess gold_60 60 gold ext-1", last());
    }

    @Test
    public void logoutReportsAndReopensTheLogin() {
        user.login();
        AlertDialog first = logIn("alice");

        user.logout();
        assertEquals("logout", last());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Logout opens a new login dialog rather than reusing the first one.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // The session is gone: cancelling the reopened login is reported.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("loginFail 5 login cancelled", last());

        // The account centre's Log out takes the same path.
        user.login();
        logIn("alice");
        // With a session, the account centre opens and its positive button logs out.
        assertTrue(user.showAccountCenter());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("logout", last());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        MZSDK.getInstance().getMetaData().putString("ZMSCREORIEN", "1");
        // Types into the login dialog that the previous logout reopened.
        logIn("alice");
        user.showAccountCenter();
        click(DialogInterface.BUTTON_POSITIVE);
        // With the key set, the account centre's positive button reports a switch instead of a
        // logout.
        assertEquals("switch succ", last());
    }

    @Test
    public void exitAndBackPressOpenTheExitDialogAndCancelKeepsTheGame() {
        user.exit();
        // The exit dialog's negative button leaves the Activity running.
        AlertDialog exit = click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // MZSDK only passes the back press to a registered ActivityCallbackAdapter, so the new
        // dialog shows that the plug-in registered one.
        MZSDK.getInstance().onBackPressed();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(exit, back);
        assertTrue(back.isShowing());
    }

    @Test
    public void roleDataReachesThePlatformAndTheResultIsLogged() {
        UserExtraData data = new UserExtraData();
        data.setServerID(3);
        data.setServerName("S3");
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("12");

        user.submitExtraData(data);
        // Before login, the plug-in logs its failure line under DANGLESDK.
        assertTrue(logged("DANGLESDK", "角色提交失败"));

        user.login();
        logIn("alice");
        user.submitExtraData(data);
        // After login the platform log echoes each field; server id 3 appears as "zone 3".
        assertTrue(logged("Dorrevik", "role data zone 3 S3, role r1 Hero, level 12"));
        assertTrue(logged("DANGLESDK", "角色提交成功"));
    }

    @Test
    public void accountCentreOpensUntilTheGameIsDestroyed() {
        assertTrue(user.showAccountCenter());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        MZSDK.getInstance().onDestroy();
        // Before onDestroy the account centre opened and returned true; afterwards it returns
        // false.
        assertFalse(user.showAccountCenter());
    }

    @Test
    public void onlyTheListedMethodsAreSupported() {
        for (String method : new String[] {"login", "submitExtraData", "exit", "logout", "showAccountCenter"}) {
            assertTrue(method, user.isSupportMethod(method));
        }
        // pay is reported as unsupported here; the game calls it through DANGLESDK instead.
        assertFalse(user.isSupportMethod("pay"));
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Needs an exact message match, in any entry logged under the tag during the test.
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
