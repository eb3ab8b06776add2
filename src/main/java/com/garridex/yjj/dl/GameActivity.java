/*
 * Demo Activity that plays the game's side of MZSDK and shows the lottery widgets. onCreate starts
 * MZSDK with this Activity and registers itself as the listener before it creates the DANGLEUser.
 * It then fills the progress bar, wheel, nine-item view and result panel with sample data. The
 * button handlers call the channel user adapter or DANGLESDK.pay, and every listener result goes
 * to both the log and the status text through show. Lifecycle and back-press events are passed to
 * MZSDK, which hands them to the plug-in's callback.
 */
package com.garridex.yjj.dl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.widget.GiftProgressBar;
import com.dorrevik.widget.LotteryNineItemView;
import com.dorrevik.widget.LotteryResult;
import com.dorrevik.widget.LotteryWheelLeaf;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.MZSDKListener;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.dangle.DANGLESDK;
import com.evletix.mzsdk.dangle.DANGLEUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: starts MZSDK, listens to its results and calls the channel plug-in.
 */
public class GameActivity extends Activity implements MZSDKListener {

    private static final String TAG = "Game";
    /**
     * The wheel gets this many sectors and a bitmap list of the same length.
     */
    private static final int SECTOR_COUNT = 8;

    private TextView statusText;
    private DANGLEUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);
        statusText = (TextView) findViewById(R.id.game_status);

        MZSDK.getInstance().init(this);
        // MZSDK drops results that arrive while no listener is set, so the listener is registered
        // before the plug-in's user object exists.
        MZSDK.getInstance().setSDKListener(this);
        user = new DANGLEUser(this);

        GiftProgressBar progressBar = (GiftProgressBar) findViewById(R.id.game_gift_progress);
        progressBar.setMax(100);
        // 45 out of a maximum of 100; WidgetsTest expects the label to read "45%".
        progressBar.setProgressAndText(45);

        LotteryWheelLeaf wheel = (LotteryWheelLeaf) findViewById(R.id.game_wheel);
        wheel.setSectorCount(SECTOR_COUNT);
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // Every entry is null, so each sector draws the wheel's placeholder, which WidgetsTest
        // checks by sampling pixel colours.
        for (int i = 0; i < SECTOR_COUNT; i++) {
            bitmaps.add(null);
        }
        wheel.setSectorBitmaps(bitmaps);

        LotteryNineItemView nineItem = (LotteryNineItemView) findViewById(R.id.game_nine_item);
        nineItem.setImage(BitmapFactory.decodeResource(getResources(),
                R.drawable.lottery_wheel_item_default));

        LotteryResult lotteryResult = (LotteryResult) findViewById(R.id.game_lottery_result);
        // Starts on the win panel with a null message and, on the next line, a null banner URL.
        lotteryResult.showState(LotteryResult.STATE_WIN, null);
        lotteryResult.setBannerAndDescription(null, "A gift pack");
    }

    public void onLogin(View view) {
        user.login();
    }

    public void onPay(View view) {
        PayParams params = new PayParams();
        params.setProductId("gold_60");
        params.setProductName("60 gold");
        params.setProductDesc("60 gold coins");
        // 600 cents, that is 6.00.
        params.setPrice(600);
        // Millisecond time gives each tap its own order id, unless two taps fall in the same
        // millisecond.
        params.setOrderID("order-" + System.currentTimeMillis());
        params.setExtension("gold_60");
        params.setServerId("1");
        // The result comes back through onPaySuccess or onPayFail. DangleTest shows that paying
        // with no session opens the login dialog first.
        DANGLESDK.getInstance().pay(this, params);
    }

    public void onLogout(View view) {
        user.logout();
    }

    public void onRoleData(View view) {
        UserExtraData data = new UserExtraData();
        data.setServerID(1);
        data.setServerName("Server 1");
        data.setRoleID("1001");
        data.setRoleName("Hero");
        data.setRoleLevel("10");
        user.submitExtraData(data);
    }

    public void onAccountCenter(View view) {
        // Shows the boolean that showAccountCenter returns; DangleTest shows it is false once the
        // game has been destroyed.
        show("account centre: " + user.showAccountCenter());
    }

    public void onExit(View view) {
        user.exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MZSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MZSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // The plug-in hears about the destroy before the Activity's own teardown runs.
        MZSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press never finishes the Activity by itself; DangleTest
        // shows the plug-in's callback opening an exit dialog.
        MZSDK.getInstance().onBackPressed();
    }

    private void show(String line) {
        Log.i(TAG, line);
        statusText.setText(line);
    }

    public void onInitSuccess(InitResult result) {
        // Despite the method's name, the flag decides whether the text says success or failed.
        show("init: " + (result.isSuccess() ? "success" : "failed"));
    }

    public void onLoginSuccess(String result) {
        show("login success: " + result);
    }

    public void onLoginFail(int code, String msg) {
        show("login failed " + code + ": " + msg);
    }

    public void onSwitchAccount(String result) {
        show("switch account: " + result);
    }

    public void onLogout() {
        show("logout");
    }

    public void onPaySuccess(PayResult result) {
        show("pay success: " + result.getProductID() + " " + result.getProductName() + " "
                + result.getExtension());
    }

    public void onPayFail(int code, String msg) {
        show("pay failed " + code + ": " + msg);
    }
}
