/*
 * Static theme constants holding an accent colour and the platform default typeface.
 */
package app.ui.theme;

import android.graphics.Color;
import android.graphics.Typeface;

public class ThemeDefaults {

    /**
     * Color.parseColor resolves the colour name once, when the class is loaded.
     */
    public static final int accentColor = Color.parseColor("red");

    public static final Typeface defaultTypeface = Typeface.DEFAULT;
}
