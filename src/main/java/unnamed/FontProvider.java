/*
 * Returns typefaces made by Typeface.create from the platform's generic families. getFont1 to
 * getFont4 give sans-serif in normal, bold, italic and bold italic, and getFont5 to getFont8 give
 * serif in the same four styles. getFont9 to getFont11 give monospace in normal, bold and italic.
 * The Context argument is not read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The eleven typefaces the text editor offers, built from the system's font families.
 */
public class FontProvider {
    public static Typeface getFont1(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getFont2(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface getFont3(Context context) {
        return Typeface.create("sans-serif", Typeface.ITALIC);
    }

    public static Typeface getFont4(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
    }

    public static Typeface getFont5(Context context) {
        return Typeface.create("serif", Typeface.NORMAL);
    }

    public static Typeface getFont6(Context context) {
        return Typeface.create("serif", Typeface.BOLD);
    }

    public static Typeface getFont7(Context context) {
        return Typeface.create("serif", Typeface.ITALIC);
    }

    public static Typeface getFont8(Context context) {
        return Typeface.create("serif", Typeface.BOLD_ITALIC);
    }

    public static Typeface getFont9(Context context) {
        return Typeface.create("monospace", Typeface.NORMAL);
    }

    public static Typeface getFont10(Context context) {
        return Typeface.create("monospace", Typeface.BOLD);
    }

    /**
     * Monospace has no bold italic entry, so the set ends at eleven.
     */
    public static Typeface getFont11(Context context) {
        return Typeface.create("monospace", Typeface.ITALIC);
    }
}
