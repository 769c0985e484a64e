/*
 * A vertical LinearLayout built entirely in code. The constructor sets AdBackground's drawable and
 * adds a headline TextView above a body TextView, and setNativeAd copies an ad's headline and body
 * into them.
 */
package obbevel.hossin.subtitledownoader.Admob;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The ad card's view: shows a native ad's headline and body on the ad background.
 */
public class TemplateView extends LinearLayout {
    private final TextView headline;
    private final TextView body;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackground(new AdBackground().getBackground());
        headline = new TextView(context);
        body = new TextView(context);
        // Child order is relied on: index 0 is the headline and index 1 is the body.
        addView(headline);
        addView(body);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
    }
}
