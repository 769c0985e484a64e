// Stand-in for the daimajia AndroidImageSlider library (not served here): TextSliderView.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

/** A slide showing its image with the description text. */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        // This adds nothing here; the library's TextSliderView inflates its own text layout.
        super(context);
    }
}
