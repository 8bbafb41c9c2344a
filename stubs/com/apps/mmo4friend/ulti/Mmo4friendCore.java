// Stand-in for the mmo4friend promotion SDK (not served here): does nothing.
package com.apps.mmo4friend.ulti;

import android.content.Context;

public class Mmo4friendCore {
    public static void start(Context context, int mode, boolean a, boolean b, boolean c) {
    }
}
