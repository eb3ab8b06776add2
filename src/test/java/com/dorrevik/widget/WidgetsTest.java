/*
 * Robolectric tests for the four lottery widgets as GameActivity's layout inflates them, with
 * native graphics so drawing produces real pixels. Each test starts from a newly set-up
 * GameActivity, so the values onCreate assigns are the starting state: progress 45, eight
 * placeholder sectors and the win panel. The banner test serves a PNG from a local HTTP server and
 * pumps the main looper until Volley's result lands. The wheel test draws into a bitmap and
 * samples its colours, then spins the wheel and waits for the end callback within a ten-second
 * limit.
 */
package com.dorrevik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.garridex.yjj.dl.GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The four lottery controls, as the game's layout holds them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private GameActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, resume and makes the window visible, so onCreate's sample
        // data and MZSDK init are in place and the views are attached.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void giftProgressBarSetsTheBarAndItsLabel() {
        GiftProgressBar bar = (GiftProgressBar) activity.findViewById(R.id.game_gift_progress);
        // 45 is the value GameActivity.onCreate set against a maximum of 100.
        assertEquals(45, bar.getProgress());
        // The label is a separate TextView in the layout that the bar updates through its lp_label
        // attribute.
        assertEquals("45%", ((TextView) activity.findViewById(R.id.game_gift_label)).getText().toString());

        // Without lp_label there is no label to update.
        GiftProgressBar plain = new GiftProgressBar(activity, Robolectric.buildAttributeSet().build(),
                android.R.attr.progressBarStyleHorizontal);
        // With an empty attribute set the bar has no label, and setProgressAndText must still set
        // the progress without throwing.
        plain.setMax(100);
        plain.setProgressAndText(30);
        assertEquals(30, plain.getProgress());
    }

    @Test
    public void nineItemShowsItsImageAndMask() {
        LotteryNineItemView item = (LotteryNineItemView) activity.findViewById(R.id.game_nine_item);
        // assertSame checks that the view holds this very object, not an equal copy.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        item.setImage(bitmap);
        ImageView image = (ImageView) item.findViewById(R.id.lottery_nine_item_image);
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The next layout pass keeps the bitmap.
        image.requestLayout();
        // Forces a full measure and layout at 480x800 and then drains the main looper, so any
        // reset of the image during layout would show in the second check.
        View decor = activity.getWindow().getDecorView();
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        View mask = item.findViewById(R.id.lottery_nine_item_mask);
        item.setMaskVisible(true);
        assertEquals(View.VISIBLE, mask.getVisibility());
        item.setMaskVisible(false);
        // Hiding uses INVISIBLE, not GONE, so the mask keeps its space in the layout.
        assertEquals(View.INVISIBLE, mask.getVisibility());
    }

    @Test
    public void lotteryResultShowsOnePanelPerState() {
        LotteryResult result = (LotteryResult) activity.findViewById(R.id.game_lottery_result);
        // This array and the next run in parallel: states[i] should show panels[i].
        int[] states = {LotteryResult.STATE_WIN, LotteryResult.STATE_LOADING, LotteryResult.STATE_LOSE,
                LotteryResult.STATE_ERROR, LotteryResult.STATE_EXPIRED};
        int[] panels = {R.id.lottery_result_win, R.id.lottery_result_loading, R.id.lottery_result_lose,
                R.id.lottery_result_error, R.id.lottery_result_expired};
        for (int i = 0; i < states.length; i++) {
            result.showState(states[i], null);
            for (int j = 0; j < panels.length; j++) {
                // For each state exactly one panel is VISIBLE and all the others are GONE.
                assertEquals("state " + i + " panel " + j, i == j ? View.VISIBLE : View.GONE,
                        result.findViewById(panels[j]).getVisibility());
            }
        }

        // An unknown state changes nothing.
        result.showState(0, null);
        // Expired was the last state the loop showed, so it stays visible after the unknown state.
        assertEquals(View.VISIBLE, result.findViewById(R.id.lottery_result_expired).getVisibility());

        TextView errorText = (TextView) result.findViewById(R.id.lottery_result_error_text);
        result.showState(LotteryResult.STATE_ERROR, null);
        // A null message falls back to the string resource lottery_result_error_default.
        assertEquals(activity.getString(R.string.lottery_result_error_default), errorText.getText().toString());
        result.showState(LotteryResult.STATE_ERROR, "Network down");
        assertEquals("Network down", errorText.getText().toString());
    }

    @Test
    public void lotteryResultLoadsItsBannerAndFiresEachButton() throws Exception {
        // Resolved against the test's working directory, which under Gradle's default is the
        // module root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/lottery_wheel_item_default.png"));
        // Port 0 lets the OS pick a free loopback port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/banner.png", exchange -> {
            // The length is sent up front so the client reads exactly the PNG's bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            LotteryResult result = (LotteryResult) activity.findViewById(R.id.game_lottery_result);
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                    + "/banner.png";
            result.setBannerAndDescription(url, "Ten gold");
            assertEquals("Ten gold", ((TextView) result.findViewById(R.id.lottery_result_description)).getText().toString());
            ImageView banner = (ImageView) result.findViewById(R.id.lottery_result_banner);
            // Straight after the call the banner holds a 96-pixel-wide image, before the 48-pixel
            // download replaces it.
            assertEquals(96, bannerBitmap(banner).getWidth());

            // Ten-second limit. Each round sleeps 50 ms of real time for Volley's network threads,
            // then advances the paused main looper so delivery can run.
            long end = System.currentTimeMillis() + 10000;
            while (bannerBitmap(banner) == null || bannerBitmap(banner).getWidth() != 48) {
                assertTrue("banner not loaded", System.currentTimeMillis() < end);
                Thread.sleep(50);
                // ImageLoader hands results on after a short delay on the main looper.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
        } finally {
            // Runs even when an assert fails; 0 means no waiting for open exchanges.
            server.stop(0);
        }

        LotteryResult result = (LotteryResult) activity.findViewById(R.id.game_lottery_result);
        List<Integer> clicked = new ArrayList<Integer>();
        // One listener on all five buttons records each view id, so the recorded order shows that
        // each setter wired its own button.
        View.OnClickListener listener = v -> clicked.add(v.getId());
        result.setConfirmClickListener(listener);
        result.setCancelClickListener(listener);
        result.setShareClickListener(listener);
        result.setRetryClickListener(listener);
        result.setCloseClickListener(listener);
        List<Integer> buttons = Arrays.asList(R.id.lottery_result_confirm, R.id.lottery_result_cancel,
                R.id.lottery_result_share, R.id.lottery_result_retry, R.id.lottery_result_close);
        for (int id : buttons) {
            result.findViewById(id).performClick();
        }
        // Compares the ids in click order; a missing or swapped listener changes the list.
        assertEquals(buttons, clicked);
    }

    private static Bitmap bannerBitmap(ImageView banner) {
        // Returns null when there is no drawable and assumes any drawable is a BitmapDrawable.
        return banner.getDrawable() == null ? null : ((BitmapDrawable) banner.getDrawable()).getBitmap();
    }

    @Test
    public void wheelMeasuresDrawsAndSpins() throws Exception {
        // With null attributes the wheel uses its defaults.
        LotteryWheelLeaf wheel = new LotteryWheelLeaf(activity, null);
        wheel.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        // With AT_MOST 1000 both sides come out at 300, the wheel's default size.
        assertEquals(300, wheel.getMeasuredWidth());
        assertEquals(300, wheel.getMeasuredHeight());
        wheel.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        // An EXACTLY width of 200 is taken, while the height stays at 300, so the two sides are
        // not forced to match.
        assertEquals(200, wheel.getMeasuredWidth());
        assertEquals(300, wheel.getMeasuredHeight());

        // The game's wheel: eight sectors, no bitmaps of its own, so each shows the placeholder.
        LotteryWheelLeaf shown = (LotteryWheelLeaf) activity.findViewById(R.id.game_wheel);
        int size = shown.getWidth();
        // The width is used for both sides of the square bitmap.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(bitmap));
        List<Integer> colours = new ArrayList<Integer>();
        // Samples every 5 degrees at 35%, 70% and 95% of the radius: 72 angles times 3 radii gives
        // 216 pixels, so the check does not depend on where the sectors start.
        for (int degrees = 0; degrees < 360; degrees += 5) {
            double radians = Math.toRadians(degrees);
            for (double r : new double[] {0.35, 0.7, 0.95}) {
                colours.add(bitmap.getPixel((int) (size / 2 + r * size / 2 * Math.cos(radians)),
                        (int) (size / 2 + r * size / 2 * Math.sin(radians))));
            }
        }
        // Each of the three colours only has to appear at one or more sample points; their
        // positions are not checked.
        assertTrue(colours.contains(Color.rgb(0x87, 0xcc, 0x8e)));
        assertTrue(colours.contains(Color.rgb(0xfd, 0xf0, 0xb2)));
        assertTrue(colours.contains(Color.rgb(0xc0, 0x39, 0x2b)));

        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        final boolean[] ended = {false};
        shown.setOnSpinEndListener(() -> ended[0] = true);
        shown.spinTo(2);
        // The wheel must report spinning at once, before any animation frame has run.
        assertTrue(shown.isSpinning());
        long end = System.currentTimeMillis() + 10000;
        while (!ended[0]) {
            assertTrue("spin did not end", System.currentTimeMillis() < end);
            // Advances main-looper time by a second each round so the animation can finish; the
            // sleep also lets real time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }
}
