/*
 * Runs one GameActivity through its whole life on Robolectric. After setup it presses each
 * on-screen button by its visible label and completes or cancels the platform dialogs through
 * DangleTest helpers. After each step it checks the status line or the "Dorrevik" log. All steps
 * share one Activity and one controller, so their order matters, and the lifecycle checks run
 * last.
 */
package com.garridex.yjj.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.evletix.mzsdk.dangle.DangleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** The start: the game's Activity drives MZSDK and the channel plug-in. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void theGameStartsTheChannelAndForwardsItsButtonsAndLifecycle() throws Exception {
        // Runs before the Activity is built so its setup starts from reset singletons.
        DangleTest.resetSingletons();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        TextView status = (TextView) activity.findViewById(R.id.game_status);
        assertEquals("init: success", status.getText().toString());

        press(activity, R.string.game_login);
        DangleTest.logIn("alice");
        assertTrue(status.getText().toString().startsWith("login success: "));
        press(activity, R.string.game_pay);
        // The message carries the text that the platform stub's payment dialog answers with when
        // it is not set to pay.
        assertEquals("pay failed 11: pay failed msg:no billing in this build", status.getText().toString());
        press(activity, R.string.game_role_data);
        // Matches the log line that submitGameRoleData writes under the "Dorrevik" tag.
        assertTrue(DangleTest.logged("Dorrevik", "role data zone 1 Server 1, role 1001 Hero, level 10"));
        press(activity, R.string.game_account_center);
        assertEquals("account centre: true", status.getText().toString());
        press(activity, R.string.game_logout);
        assertEquals("logout", status.getText().toString());

        press(activity, R.string.game_exit);
        // Cancels the exit dialog; the back press must then leave a different dialog as the latest
        // one.
        AlertDialog exit = DangleTest.click(DialogInterface.BUTTON_NEGATIVE);
        activity.onBackPressed();
        assertNotSame(exit, ShadowAlertDialog.getLatestAlertDialog());

        // Clears earlier log lines so the pause, resume and destroy checks only see the lifecycle
        // calls below.
        ShadowLog.clear();
        controller.pause();
        assertTrue(DangleTest.logged("Dorrevik", "pause"));
        controller.resume();
        assertTrue(DangleTest.logged("Dorrevik", "resume"));
        // The controller is resumed again at this point, so it must pause before it can stop.
        controller.pause().stop().destroy();
        assertTrue(DangleTest.logged("Dorrevik", "destroy"));
    }

    private static void press(GameActivity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view showing the label; get(0) throws if no view has that text.
        found.get(0).performClick();
    }
}
