package obbevel.hossin.subtitledownoader.Admob;

import android.graphics.drawable.ColorDrawable;

public class AdBackground {
    public ColorDrawable getBackground()
    {
        // Every call throws a NullPointerException; no drawable is ever returned.
        throw null;
    }

}
