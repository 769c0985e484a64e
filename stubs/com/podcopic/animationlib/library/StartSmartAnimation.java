// Stand-in for the SmartAnimations library (not served here): StartSmartAnimation.
package com.podcopic.animationlib.library;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;

/** Runs the named animation on a view with ViewPropertyAnimator. */
public class StartSmartAnimation {

    public static void startAnimation(View view, AnimationType type, long duration, long delay, boolean flag) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        }
        view.animate().cancel();
        ViewPropertyAnimator animator = view.animate()
                .setDuration(duration)
                .setStartDelay(Math.max(0, delay))
                .setInterpolator(new AccelerateDecelerateInterpolator());
        switch (type) {
            case FadeInDown:
                view.setAlpha(0f);
                view.setTranslationY(-view.getHeight() / 4f);
                animator.alpha(1f).translationY(0f);
                break;
            case Shake:
                view.setTranslationX(0f);
                animator.translationX(25f * view.getResources().getDisplayMetrics().density)
                        .setInterpolator(new CycleInterpolator(5f));
                break;
            case RotateIn:
                view.setAlpha(0f);
                view.setRotation(-200f);
                animator.alpha(1f).rotation(0f);
                break;
            default:
                break;
        }
        animator.start();
    }
}
