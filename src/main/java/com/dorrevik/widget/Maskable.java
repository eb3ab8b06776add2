/*
 * One-method contract for views that show or hide a mask overlay.
 */
package com.dorrevik.widget;

/**
 * 可显示/隐藏遮罩的抽奖选项.
 */
public interface Maskable {

    void setMaskVisible(boolean visible);
}
