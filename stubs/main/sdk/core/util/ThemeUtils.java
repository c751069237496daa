// Stand-in for the support SDK core's theme helper (the SDK can't be had here).
package sdk.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class ThemeUtils {
    /** Tints the drawable with the colour that the context's theme gives the attribute. */
    public static void tintDrawable(Context context, Drawable drawable, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        int color = values.getColor(0, Color.BLACK);
        values.recycle();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
