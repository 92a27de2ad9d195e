/*
 * Small view effects: adding the underline paint flag to a TextView, and building a linear
 * one-second full rotation.
 */
package com.melvilia.gamesdk.common.utils;

import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class AnimUtils {

    /**
     * 文字加下划线（协议链接）
     */
    public static void underlineText(TextView textView) {
        // ORs the flag in, so existing paint flags such as anti-aliasing stay set.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 匀速旋转一圈的动画，由调用方设置重复并启动
     */
    public static ObjectAnimator rotateLoop(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(1000);
        // Linear timing keeps the speed constant, so repeated turns join without slowing at 0 and
        // 360 degrees.
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
