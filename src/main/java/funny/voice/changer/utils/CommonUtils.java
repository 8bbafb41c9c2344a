/*
 * Sets or clears the given flag bits on an activity's window and applies the params again, leaving
 * every other flag as it was.
 */
package funny.voice.changer.utils;

import android.app.Activity;
import android.view.WindowManager;

public class CommonUtils {
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags = on ? params.flags | bits : params.flags & ~bits;
        activity.getWindow().setAttributes(params);
    }
}
