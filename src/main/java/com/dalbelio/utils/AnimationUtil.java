package com.dalbelio.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Fades and slides used by the views: horizontal tab switches (fixed duration) and the vertical
 * ticker line change. Slides move by the view's parent size.
 */
public class AnimationUtil {

    /**
     * Milliseconds, used for the four horizontal slides.
     */
    private static final long SLIDE_DURATION = 300;

    public static Animation fadeInAnimation(long duration) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        return animation;
    }

    public static Animation fadeOutAnimation(long duration) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        return animation;
    }

    public static Animation inFromRightAnimation() {
        // Values are fractions of the parent: 1.0 starts one parent width to the right, and 0.0 is
        // the view's own place.
        return slide(1.0f, 0.0f, 0.0f, 0.0f, SLIDE_DURATION);
    }

    public static Animation inFromLeftAnimation() {
        return slide(-1.0f, 0.0f, 0.0f, 0.0f, SLIDE_DURATION);
    }

    public static Animation outToLeftAnimation() {
        return slide(0.0f, -1.0f, 0.0f, 0.0f, SLIDE_DURATION);
    }

    public static Animation outToRightAnimation() {
        return slide(0.0f, 1.0f, 0.0f, 0.0f, SLIDE_DURATION);
    }

    /**
     * The current line leaves upwards.
     */
    public static Animation outToTopTranslateAnimation(long duration) {
        return slide(0.0f, 0.0f, 0.0f, -1.0f, duration);
    }

    /**
     * The next line comes up from below into place.
     */
    public static Animation upToTopTranslateAnimation(long duration) {
        // Starts one parent height below and ends in place.
        return slide(0.0f, 0.0f, 1.0f, 0.0f, duration);
    }

    /**
     * All four values are relative to the parent, so a view narrower than its parent still moves
     * fully out.
     */
    private static Animation slide(float fromX, float toX, float fromY, float toY, long duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        return animation;
    }
}
