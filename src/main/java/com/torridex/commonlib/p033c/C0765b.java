package com.torridex.commonlib.p033c;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;

public class C0765b {
    public static String m4030a(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** Makes the folder and returns a path there, named prefix + time + ext, not yet taken. */
    public static String m4031a(String folder, String prefix, String ext) {
        new File(folder).mkdirs();
        String path = folder + prefix + DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis());
        String name = path + ext;
        for (int i = 1; new File(name).exists(); i++) {
            name = path + "_" + i + ext;
        }
        return name;
    }

    public static void m4032a(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
