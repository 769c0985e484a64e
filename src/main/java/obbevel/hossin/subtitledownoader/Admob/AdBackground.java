/*
 * Builds a new solid-colour drawable from one fixed ARGB constant on each call.
 */
package obbevel.hossin.subtitledownoader.Admob;

import android.graphics.drawable.ColorDrawable;

public class AdBackground {
    public ColorDrawable getBackground()
    {
        return new ColorDrawable(0xFFFFF8E1);
    }

}
