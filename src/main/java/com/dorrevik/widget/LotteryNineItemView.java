/*
 * A grid cell that inflates its own layout holding an image and an overlay view. It shows a bitmap
 * the caller supplies and toggles the overlay through setMaskVisible.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.R;

/**
 * 抽奖活动新的九宫格图片选项. <br>
 * 
 */

public class LotteryNineItemView extends FrameLayout implements Maskable {

    private NetworkImageView imageView;
    private View maskView;

    private LotteryNineItemView(Context context) {
        this(context, null);
    }

    public LotteryNineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryNineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 创建视图
        inflate(context, R.layout.lottery_nine_item_view, this);

        // 动态绑定
        maskView = findViewById(R.id.lottery_nine_item_mask);
        // The image view is cast to NetworkImageView, so the layout must use that type under this
        // id.
        imageView = (NetworkImageView) findViewById(R.id.lottery_nine_item_image);
    }

    public final void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void setMaskVisible(boolean visible) {
        if (maskView != null) {
            // INVISIBLE keeps the overlay's space in the layout; if the layout lacks the mask id,
            // this does nothing.
            maskView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
