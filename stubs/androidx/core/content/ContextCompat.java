// Stand-in for androidx.core's ContextCompat: the AAR is not served here. Hands on to the platform's call.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
