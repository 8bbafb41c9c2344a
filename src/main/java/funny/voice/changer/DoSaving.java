/*
 * Renders the chosen effect into the save path on a background thread, then, back on the UI
 * thread, closes the saving dialog, resets playState, registers the file with the media scanner
 * and shows a toast. The inputs are read from the activity before the thread starts, so later
 * changes on the activity do not affect a save already running. If trangThai is set when the
 * result arrives, nothing on screen is touched.
 */
package funny.voice.changer;

import android.widget.Toast;

import com.torridex.commonlib.util.FileUtils;
import com.torridex.voicechanger.JNIInterface;
import com.torridex.voicechanger.MainActivity;

public class DoSaving {
    private final MainActivity activity;

    public DoSaving(MainActivity activity) {
        this.activity = activity;
    }

    public void save() {
        String fileName = activity.fileName, pathFileSave = activity.pathFileSave;
        int effect = activity.savingIndex;
        new Thread(() -> {
            boolean saved = JNIInterface.getJniInterface().saveSound(fileName, effect, pathFileSave);
            activity.runOnUiThread(() -> {
                if (activity.trangThai) {
                    return;
                }
                if (activity.savingDialog != null) {
                    activity.savingDialog.dismiss();
                    activity.savingDialog = null;
                }
                activity.playState = 0;
                if (saved) {
                    // Only a file that was actually written is handed to the scanner.
                    FileUtils.scanFile(activity, pathFileSave);
                }
                Toast.makeText(activity, saved ? activity.getString(R.string.saved_to, pathFileSave)
                        : activity.getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            });
        }).start();
    }
}
