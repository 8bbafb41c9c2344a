/*
 * Polls playback every 300 ms through the activity's handler and, once the engine stops playing,
 * resets playState and clears the playing row. It reposts itself, so one post keeps it running
 * until playback ends or trangThai is set.
 */
package funny.voice.changer;

import com.torridex.voicechanger.MainActivity;

public class MyThread implements Runnable {
    private final MainActivity activity;

    public MyThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.trangThai) {
            return;
        }
        if (activity.jniInterface.isPlaying()) {
            activity.handler.postDelayed(this, 300);
        } else {
            activity.playState = 0;
            activity.adapter.setPlayingIndex(-1);
        }
    }
}
