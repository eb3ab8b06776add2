/*
 * Draws a prize wheel of sectorCount wedges in alternating colours, with one bitmap per wedge, all
 * rotated by currentAngle, plus an optional highlight wedge at the top. spinTo works out a target
 * angle from the chosen index and a random number of full turns, then runs a ValueAnimator whose
 * updates fold the angle into 0–359 and request redraws. When the animation ends, background
 * threads flash the highlight and clear it after a second, while the end listener is posted to the
 * UI thread. sectorCount must be set before the first draw and before spinning, since both divide
 * by it.
 */
package com.dorrevik.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版抽奖项转轮的一片.
 * 
 */

public class LotteryWheelLeaf extends View {

    // 转轮半径, 单位像素.
    private int radius = 0;

    // 转轮份数
    int sectorCount;
    // 基础间隔时间, 单位毫秒.
    private final int baseDuration = 300;

    // 转轮动画结束监听.
    OnSpinEndListener endListener;

    /**
     * Kept for resource access in onMeasure and for decoding the fallback bitmap.
     */
    private Context context;

    // 各份的图片
    private List<Bitmap> sectorBitmaps = new ArrayList<Bitmap>();

    // 当前角
    int currentAngle = 0;
    // 是否正在转轮中
    private boolean spinning = false;
    // 抽中
    boolean highlighted = false;


    /**
     * Green and yellow alternate across the wedges; orange fills the highlighted wedge and gold
     * draws its two thin edges.
     */
    private Paint greenPaint;
    private Paint yellowPaint;
    private Paint goldPaint;
    private Paint orangePaint;

    /**
     * Time per full turn: the spin duration is the number of turns times this value.
     */
    private static final long STEP_DURATION_MS = 600L;

    // 当前转轮动画
    private ValueAnimator animator;

    private LotteryWheelLeaf(Context context) {
        this(context, null);
    }

    public LotteryWheelLeaf(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryWheelLeaf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        initPaints();
        setClickable(true);
    }

    private void initPaints() {
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        greenPaint.setColor(Color.rgb(0x87, 0xcc, 0x8e));
        yellowPaint.setColor(Color.rgb(0xfd, 0xf0, 0xb2));
        orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setColor(Color.rgb(0xff, 0xc7, 0x1c));
        goldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goldPaint.setColor(Color.rgb(0xff, 0xe7, 0x3c));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 300 dp, converted by Util.dip2px, is the fallback size for a dimension measured AT_MOST.
        int defaultHeight = Util.dip2px(context, 300);
        int defaultWidth = Util.dip2px(context, 300);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST dimensions are replaced; when neither dimension is AT_MOST, the size
        // recorded by super.onMeasure stays.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, defaultHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // 转轮宽度
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // radius is refreshed on each draw from the smaller padded side, while the wedges fill the
        // whole padded rectangle.
        radius = Math.min(width, height) / 2;
        // This is integer division, so 8 sectors give 45 degrees; a sectorCount of 0 throws
        // ArithmeticException here.
        int sectorAngle = 360 / sectorCount;

        // 扇形区域
        RectF rectF = new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
        // Wedges start one sector behind currentAngle; Canvas angles run clockwise from the 3
        // o'clock direction.
        int startAngle = currentAngle - sectorAngle;

        for (int i = 0; i < sectorCount; i++) {

            // 扇形交错显示
            if (i % 2 == 0) {
                canvas.drawArc(rectF, startAngle, sectorAngle, true, greenPaint);
            } else {
                canvas.drawArc(rectF, startAngle, sectorAngle, true, yellowPaint);
            }
            startAngle += (360 / sectorCount);
        }

        // 中奖扇形
        if (highlighted) {
            // 270 degrees points straight up, so the highlight is a wedge centred on 12 o'clock
            // whatever currentAngle is; with 8 sectors it spans 248 to 293 degrees.
            canvas.drawArc(rectF, 270 - sectorAngle / 2, sectorAngle, true, orangePaint);
            // Two 0.5-degree slivers, one at the start edge of the wedge and one at its end edge,
            // give it gold borders.
            canvas.drawArc(rectF, 270 - sectorAngle / 2, 0.5f, true, goldPaint);
            canvas.drawArc(rectF, 270 - sectorAngle / 2 + sectorAngle - 0.5f, 0.5f, true,
                    goldPaint);
        }

        // 2. 图片覆盖
        for (int i = 0; i < sectorCount; i++) {
            // Bitmap i is centred at currentAngle plus i sectors plus half a sector, which lies
            // inside the wedge drawn at step i+1 of the loop above.
            drawSectorBitmap(paddingLeft + width / 2, paddingTop + height / 2, this.radius,
                    this.currentAngle, i, canvas);
            // currentAngle itself moves on by one sector per bitmap, so with 8 sectors it shifts
            // by 8 × 45 = 360 degrees; during a spin the update listener overwrites it.
            currentAngle += (360 / sectorCount);
        }

        canvas.save();
    }

    /**
     * 绘制旋转扇形上的图片.
     */
    private void drawSectorBitmap(int x, int y, int radius, float currentArc, int index,
            Canvas canvas) {

        // The bitmap goes into a square about 1.5 × radius/4 wide, centred 0.7 × radius out from
        // the middle along the wedge's mid-angle. For radius 300, 3 × 75 / 4 = 56 gives a 112 px
        // square centred 210 px out.
        int replaceWidth = radius / 4;
        // 360 / sectorCount / 2 is integer math (22 for 8 sectors), and the result is turned into
        // radians for Math.cos and Math.sin.
        float imageArc = (float) Math.toRadians(currentArc + 360 / sectorCount / 2);
        float cx = (float) (x + radius / 2 * 1.4 * Math.cos(imageArc));
        float cy = (float) (y + radius / 2 * 1.4 * Math.sin(imageArc));
        RectF rect = new RectF(cx - 3 * replaceWidth / 4, cy - 3 * replaceWidth / 4, cx + 3
                * replaceWidth / 4, cy + 3 * replaceWidth / 4);

        // A null list, or one whose size differs from sectorCount, draws no bitmaps at all, so the
        // count and the list have to match.
        if (sectorBitmaps == null || sectorBitmaps.size() != sectorCount) {
            return;
        }

        Bitmap bitmap = sectorBitmaps.get(index);
        // A missing or recycled entry falls back to decoding the default drawable for that slot.
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.lottery_wheel_item_default),
                    null, rect, null);
        } else {
            canvas.drawBitmap(bitmap, null, rect, null);
        }

    }

    /**
     * 设置扇形图片.
     * 
     * @param bitmaps
     *            扇形图片列表
     */
    public final void setSectorBitmaps(List<Bitmap> bitmaps) {
        // The caller's list object is kept, not copied, so later changes to it appear on the next
        // redraw.
        sectorBitmaps = bitmaps;
        invalidate();
    }

    /**
     * 转到某个扇形. 扇形高亮.
     * 
     * @param index
     *            扇形属性, 转到该扇形
     */
    public final void spinTo(final int index) {

        // Only stopSpinning clears spinning; the animation ending leaves it true.
        spinning = true;
        // Starting from 0 makes the target depend only on index and the random turns, not on where
        // the wheel last stopped.
        currentAngle = 0;

        // 最小转圈圈数
        int minRoundCount = 4;
        // 随机圈数. 一圈360度
        int roundCount = (int) (Math.random() * 12) + minRoundCount;

        // Math.random() * 12 lies in [0, 12), so roundCount is between 4 and 15 full turns.
        int stopOffset = 0;
        int angle = 0;
        // A negative index lands on a random angle; otherwise the extra angle is the distance in
        // whole sectors between index and the getStopOffset sector.
        if (index < 0) {
            angle = (int) (Math.random() * 360);
        } else {

            stopOffset = getStopOffset();

            // Above the offset, the distance becomes 360 minus it and one turn is dropped: 8
            // sectors, index 7 and offset 5 give 2 × 45 = 90, and then 270.
            if (index > stopOffset) {
                angle = (index - stopOffset) * (360 / sectorCount);
                roundCount--;
                angle = 360 - angle;
            } else if (index < stopOffset) {
                // Below the offset, index 2 with offset 5 gives 3 × 45 = 135; an index equal to
                // the offset keeps 0.
                angle = (stopOffset - index) * (360 / sectorCount);
            }
        }
        // 耗费总时间
        long duration = (roundCount + angle / 360) * STEP_DURATION_MS;
        // 转动总角度数
        angle = (roundCount * 360 + angle);

        // 停留在正确的角
        int overshoot = currentAngle + angle;
        // overshoot is how far the total lands past a sector boundary, e.g. 1575 % 360 = 135,
        // then 135 % 45 = 0.
        overshoot = overshoot % 360 % (360 / sectorCount);
        // 最终停留的一个角 + 固定偏移 + 偏移微调
        int currentEndAngle = currentAngle + angle - overshoot + 360 / sectorCount;

        // 份数为4的倍数时, 再偏移半份.
        if (sectorCount % 4 == 0) {
            // With 8 sectors this takes off 45 / 2 = 22 degrees.
            currentEndAngle -= (360 / sectorCount) / 2;
        }

        // The extra angle is below 360, so angle / 360 is 0 and the duration is roundCount × 600
        // ms. For 8 sectors, index 2 and 4 turns: 1575 total, overshoot 0, end 1575 + 45 = 1620,
        // minus 22 gives 1598, over 2400 ms. A random angle such as 100 leaves an overshoot of 10,
        // which is cut off so the end falls on a sector boundary.
        animator = ValueAnimator.ofInt(currentAngle, currentEndAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // The animated value runs far beyond 360, so it is folded into 0–359; adding 360
                // before the second modulo also maps negatives, for example -30 to 330.
                value = (value % 360 + 360) % 360;
                currentAngle = value;
                // This schedules the redraw for the next animation frame.
                ViewCompat.postInvalidateOnAnimation(LotteryWheelLeaf.this);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 高亮
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Five passes of 200 ms set highlighted to true, false, true, false, true,
                        // so the top wedge flashes three times and stays lit. postInvalidate is
                        // used because this runs off the UI thread.
                        for (int i = 0; i < 5; i++) {
                            highlighted = (i % 2 == 0);
                            postInvalidate();
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // 等待一秒
                        Thread delayThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                highlighted = false;
                                postInvalidate();
                            }
                        });

                        // The one-second delay runs on its own thread, so the end callback below
                        // does not wait for it; the highlight is cleared and redrawn about 1 s
                        // later.
                        delayThread.start();

                        // 结束
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // post runs this on the UI thread; without a listener, nothing
                                // further happens.
                                if (endListener != null) {
                                    // Called to fold currentAngle into 0–359; its returned index
                                    // is not used here.
                                    currentSectorIndex();
                                    endListener.onSpinEnd();
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        });
        animator.start();
    }

    /**
     * 设置当转轮结束后的事件监听器.
     * 
     * @param l
     *            结束监听器
     */
    public final void setOnSpinEndListener(OnSpinEndListener l) {
        endListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clearAnimation only removes a View Animation; the ValueAnimator has to be ended
        // separately.
        this.clearAnimation();
        // A running spin ends at its last angle instead of running on without the view.
        if (animator != null) {
            animator.end();
        }
    }

    public interface OnSpinEndListener {
        /**
         * 转轮结束.
         */
        void onSpinEnd();
    }

    /**
     * 设置扇形图角度.
     * 
     * @param angle
     *            角度
     */
    private void setAngle(int angle) {
        // Folds any int, negatives included, into 0–359 before scheduling a redraw.
        currentAngle = (angle % 360 + 360) % 360;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 设置扇形份数.
     * 
     * @param sectorCount
     */
    public final void setSectorCount(int sectorCount) {
        // Must be nonzero before any draw or spin. getStopOffset only has entries for 4, 6, 8 and
        // 10; any other count uses offset 0.
        this.sectorCount = sectorCount;
    }

    /**
     * 重置以下角位置
     */
    public final void resetAngle() {
        // No invalidate is requested, so the old drawing stays until something else redraws the
        // view.
        currentAngle = 0;
    }

    /**
     * 判断是否正在旋转.
     * 
     * @return 正在旋转返回true, false
     */
    public final boolean isSpinning() {
        return spinning;
    }

    /**
     * 停止转轮.
     */
    public final void stopSpinning() {
        // Only the flag is cleared; a running animator keeps going.
        spinning = false;
    }

    /**
     * 当前以下角所在的扇形位置. 同时将当前角规范到0~359.
     */
    private int currentSectorIndex() {
        currentAngle = (currentAngle % 360 + 360) % 360;

        // With 8 sectors and currentAngle 158, the sector is 158 / 45 = 3, which is at most 4, so
        // the result is 4 - 3 = 1. At 300 the sector is 6, giving 8 - 6 + 4 = 6.
        int index = currentAngle / (360 / sectorCount);
        if (index >= 0 && index <= sectorCount / 2) {
            index = sectorCount / 2 - index;
        } else {
            index = sectorCount - index + sectorCount / 2;
        }
        return index;
    }

    /**
     * 根据角度算出所在扇形的index.
     *
     * @param angle
     *            角度
     * @return 该角度所在的扇形位置
     */
    private int sectorIndexForAngle(int angle) {
        // Applies the mapping from currentSectorIndex directly to its argument, treating it as a
        // sector number rather than degrees; with 8 sectors, 3 gives 1.
        int index = angle;
        if (index >= 0 && index <= sectorCount / 2) {
            index = sectorCount / 2 - index;
        } else {
            index = sectorCount - index + sectorCount / 2;
        }
        return index;
    }


    /**
     * 获取停止转轮的扇形偏移位置.
     */
    private int getStopOffset() {
        // Offsets exist only for 4, 6, 8 and 10 sectors; any other count returns 0, so spinTo then
        // measures every index from sector 0.
        int stopOffset = 0;
        if (sectorCount == 4) {
            stopOffset = 2;
        } else if (sectorCount == 6) {
            stopOffset = 3;
        } else if (sectorCount == 8) {
            stopOffset = 5;
        } else if (sectorCount == 10) {
            stopOffset = 6;
        }
        return stopOffset;
    }
}
