/*
 * Storage helpers: the external storage root with a trailing slash, a fresh time-stamped file name
 * in a folder, and handing a written file to the media scanner so other apps can see it.
 */
package com.torridex.commonlib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;

public class FileUtils {
    public static String getRootPath(Context context) {
        // The trailing slash lets callers append folder names directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** Makes the folder and returns a path there, named prefix + time + ext, not yet taken. */
    public static String newFilePath(String folder, String prefix, String ext) {
        new File(folder).mkdirs();
        // folder must end with a separator because it is joined as is.
        String path = folder + prefix + DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis());
        String name = path + ext;
        // A name already taken gets a counter: a second file in the same second becomes ..._1 plus
        // ext, then _2 and so on.
        for (int i = 1; new File(name).exists(); i++) {
            name = path + "_" + i + ext;
        }
        return name;
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
