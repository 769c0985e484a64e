// Stand-in for the daimajia AndroidImageSlider library (not served here): SliderLayout.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/** Holds the slides as child views; only the current one is VISIBLE, the others GONE. */
public class SliderLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration;
    private int current;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                show((current + 1) % getChildCount());
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        View view = slider.getView();
        // Slides here are plain children shown or hidden, not pages of a ViewPager as in the
        // library.
        view.setVisibility(getChildCount() == 0 ? View.VISIBLE : View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDuration(long ms) {
        duration = ms;
        handler.removeCallbacks(cycle);
        if (ms > 0) {
            handler.postDelayed(cycle, ms);
        }
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(cycle);
    }

    private void show(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        current = index;
    }
}
