/*
 * Every animation is a 300 ms TranslateAnimation measured in the view's own height, so 1 is one
 * full height below its place and −1 one above. Only Y moves.
 */
package com.cytedex.elementcalculators.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The conversion layer rises from the bottom and leaves downwards; the history panel drops from
 * the top and leaves upwards.
 */
public class AnimUtils {
    private static final long DURATION = 300;

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Each call builds a new Animation, so two views never share one's running state.
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation showSlideAnimation() {
        return slide(1, 0);
    }

    public static Animation hideSlideAnimation() {
        return slide(0, 1);
    }

    public static Animation showHistoryAnimation() {
        return slide(-1, 0);
    }

    public static Animation hideHistoryAnimation() {
        return slide(0, -1);
    }
}
