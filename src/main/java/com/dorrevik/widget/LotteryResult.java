/*
 * Shows the outcome of a lottery draw in one of five panels inflated from a single layout:
 * loading, win, lose, error and expired. Construction inflates the layout into this frame and then
 * caches every child view. showState makes the chosen panel visible and hides the other four,
 * filling in the error text when it enters the error state. Callers set the banner image and text
 * with setBannerAndDescription and attach one click handler per button through the listener
 * setters, which forward to those cached views.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.R;

/**
 * 抽奖结果提示页面.
 * 
 */

public class LotteryResult extends FrameLayout {

    // 加载
    public static final int STATE_LOADING = 0x2711;
    // 中奖
    public static final int STATE_WIN = 0x2712;
    // 没中奖
    public static final int STATE_LOSE = 0x2713;
    // 数据错误
    public static final int STATE_ERROR = 0x2714;
    // 活动过期
    public static final int STATE_EXPIRED = 0x2715;

    // 中奖界面
    private View winView;
    // 加载界面
    private View loadingView;
    // 提示文本
    private TextView ruleText;
    // 非中奖界面
    private View loseView;
    // 错误提示界面
    private View errorView;
    // 活动过期提示界面
    private View expiredView;
    // 中奖确认按钮
    private TextView confirmButton;
    // 分享
    private TextView shareButton;

    // 中奖图片
    private NetworkImageView bannerImage;
    // 中奖说明
    private TextView descriptionText;
    // 非中奖取消按钮
    private TextView cancelButton;

    // 错误界面重试按钮
    private TextView retryButton;
    // 错误提示
    private TextView errorText;
    // 关闭按钮
    private TextView closeButton;

    /**
     * Private and chained with a null attribute set; code outside the class uses the public
     * constructors.
     */
    private LotteryResult(Context context) {
        this(context, null);
    }

    public LotteryResult(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LotteryResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this frame must come first, because initViews finds the children by id
        // and would cache nulls otherwise.
        LayoutInflater.from(context).inflate(R.layout.lottery_result, this);
        initViews();
    }

    /**
     * 初始化 视图控件
     */
    private void initViews() {
        // Every id must exist in lottery_result, since showState and the setters call methods on
        // these fields without null checks.
        winView = findViewById(R.id.lottery_result_win);
        loadingView = findViewById(R.id.lottery_result_loading);
        ruleText = (TextView) findViewById(R.id.lottery_result_rule);
        // The rule string is parsed as HTML so markup in the resource appears as styled text.
        ruleText.setText(Html.fromHtml(getResources().getString(R.string.lottery_result_rule)));
        loseView = findViewById(R.id.lottery_result_lose);
        errorView = findViewById(R.id.lottery_result_error);
        expiredView = findViewById(R.id.lottery_result_expired);
        confirmButton = (TextView) findViewById(R.id.lottery_result_confirm);
        shareButton = (TextView) findViewById(R.id.lottery_result_share);
        bannerImage = (NetworkImageView) findViewById(R.id.lottery_result_banner);
        cancelButton = (TextView) findViewById(R.id.lottery_result_cancel);
        descriptionText = (TextView) findViewById(R.id.lottery_result_description);
        retryButton = (TextView) findViewById(R.id.lottery_result_retry);
        errorText = (TextView) findViewById(R.id.lottery_result_error_text);
        closeButton = (TextView) findViewById(R.id.lottery_result_close);
    }

    /**
     * 显示不同状态的图. 实时显示与否将由调用者选择.
     * 
     * @param state
     *            要显示的状态
     * @param errorText
     *            错误文本
     */
    public final void showState(int state, String errorText) {
        // Each known state leaves exactly one panel visible; a value matching no constant hits
        // default and keeps the current visibility.
        switch (state) {
            case STATE_WIN:// 中奖
                winView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loseView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                expiredView.setVisibility(View.GONE);
                break;
            case STATE_LOSE:// 未中奖
                loseView.setVisibility(View.VISIBLE);
                winView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                expiredView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:// 加载
                loadingView.setVisibility(View.VISIBLE);
                winView.setVisibility(View.GONE);
                loseView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                expiredView.setVisibility(View.GONE);
                break;
            // Inside this method the parameter errorText hides the TextView field of the same
            // name; setErrorMessage writes to the field.
            case STATE_ERROR:// 错误
                this.errorView.setVisibility(View.VISIBLE);
                winView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loseView.setVisibility(View.GONE);
                // The message is set only on entering the error state, so the other states keep
                // the last error text.
                setErrorMessage(errorText);
                expiredView.setVisibility(View.GONE);
                break;
            case STATE_EXPIRED:// 过期
                this.errorView.setVisibility(View.GONE);
                winView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loseView.setVisibility(View.GONE);
                expiredView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置错误视图提示.
     * 
     * @param msg
     *            错误信息
     */
    private void setErrorMessage(String msg) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one shows
        // the default error resource.
        if (TextUtils.isEmpty(msg)) {
            errorText.setText(getResources().getString(R.string.lottery_result_error_default));
        } else {
            errorText.setText(msg);
        }
    }

    /**
     * 设置中奖/未中奖图片与说明文字.
     * 
     * @param url
     *            中奖/非中奖时的图片地址
     * @param description
     *            中奖/非中奖时显示的文字
     */
    public final void setBannerAndDescription(String url, String description) {
        // The URL, the banner view and a default drawable are passed to ImageUtil.loadImage
        // together with a false flag.
        ImageUtil.loadImage(getContext(), bannerImage, url,
                R.drawable.lottery_result_banner_default, false);
        descriptionText.setText(description);
    }

    /**
     * 设置中奖确定按钮的点击事件.
     * 
     * @param listener
     */
    public final void setConfirmClickListener(OnClickListener listener) {
        // Each listener setter forwards to one button cached at construction and replaces whatever
        // handler it had; passing null clears it.
        confirmButton.setOnClickListener(listener);
    }

    /**
     * 设置中未中奖时取消按钮点击事件.
     * 
     * @param listener
     */
    public final void setCancelClickListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * 设置分享按钮点击事件.
     * 
     * @param listener
     */
    public final void setShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    /**
     * 设置异常情况的重试按钮点击事件.
     * 
     * @param listener
     */
    public final void setRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    /**
     * 设置关闭按钮点击事件.
     * 
     * @param listener
     */
    public final void setCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
