/*
 * Starts the wait_tip animation on a given ImageView at a constant speed, using a linear
 * interpolator.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixletro.app.ixletro.R;

//加载动画类
public class MyAnimation {

    public static void create(Context context, ImageView img_load) {
        // A null context is ignored silently; img_load itself is not checked.
        if (context == null) return;
        //加载动画
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.wait_tip);
        //使用ImageView显示动画
        loadAnimation.setInterpolator(new LinearInterpolator());
        img_load.startAnimation(loadAnimation);//执行动画
    }

}
