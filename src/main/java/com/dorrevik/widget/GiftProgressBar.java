/*
 * Keeps a ProgressBar and a sibling TextView in step, with the TextView showing progress as a
 * percentage of max. The label id is read from an attribute at construction. The TextView is found
 * through the parent on the first progress update and cached after that. Counts given as a total
 * and a remaining amount are turned into 0–100 progress and then take the same path.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.util.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 自动同步剩余/总量显示百分比文本信息的ProgressBar.<br>
 * 属性说明:<br>
 * lp_label表示其对应某个显示文本的TextView id<br>
 * 其中findViewById()由该ProgressBar的父View调用. <br>
 * 调用者只需调用 {@code this.setProgressAndText(int)} 即可. </br>
 * 
 */

public class GiftProgressBar extends ProgressBar {

    // 用于显示百分比的label
    private TextView progressText;
    // lp_label属性id.
    private int textViewId;
    // 百分比格式化
    private DecimalFormat percentFormat;

    public GiftProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public GiftProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Only one attribute is requested, so it sits at index 0; the default of -1 marks it as
        // absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.lp_label});
        textViewId = a.getResourceId(0, -1);
        if (-1 != textViewId) {// 存在
            percentFormat = (DecimalFormat) NumberFormat.getInstance();
            // The % suffix multiplies by 100, so 0.456 shows as 45.6%.
            percentFormat.applyPattern("##.##%");
        }

        a.recycle();
    }

    /**
     * 设置进度与文本信息.<br>
     * 由于涉及百分比显示, 该方法的progress属性应该与对应的max属性于同一时刻一起设置. <br>
     * 请在UI线程中使用该方法: <br>
     * <ul>
     * <li>{@code handler.post(Runnable)}</li>
     * <li> {@code
     * runOnUiThread(Runnable)}
     * </li>
     * </ul>
     * </br>
     * 
     * @param progress
     *            要设置的当前进度
     * @see {@code Handler.post()}, {@code Activity.runOnUiThread(Runnable}
     */
    public final void setProgressAndText(int progress) {
        setProgress(progress);

        // The label is looked up lazily because getParent() is null during construction; a failed
        // lookup is tried again on the next call.
        if (progressText == null && -1 != textViewId) {
            // this -->ProgressBar
            View v = ((ViewGroup) getParent()).findViewById(textViewId);
            if (v != null) {
                progressText = (TextView) v;
            }
        }

        if (progressText != null) {
            int max = getMax();
            // The float cast keeps the fraction: progress 30 with max 120 gives 0.25, shown as
            // 25%.
            progressText.setText(percentFormat.format((float) progress / max));
        }
    }

    /**
     * 根据当前剩余量及总量设置百分比.
     * 
     * @param total
     *            总数 <b>0</b>
     * @param restNum
     *            剩余数
     */
    private void updateProgressFromRemaining(int total, int restNum) {
        int progress = 0;
        // A total of 0 keeps progress at 0 rather than dividing by zero.
        if (total != 0) {
            int remain = total - restNum;
            progress = (int) (remain * 100f / total);
            // With total 200 and restNum 199, 100/200 = 0.5 truncates to 0 and is then raised to
            // 1, so any use at all shows on the bar.
            if (progress == 0 && remain != 0) {
                progress = 1;
            }
        }
        setProgressAndText(progress);
    }
}
