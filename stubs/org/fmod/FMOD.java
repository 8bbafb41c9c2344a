// Stand-in for the FMOD engine's Java side (not served here); JNIInterface does the audio work.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
