/*
 * Turns each recorder report into screen updates: arg1 becomes an elapsed-time label and what
 * decides whether the pause marker shows.
 */
package com.gpaddy.hungdh.voice;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.torridex.voicechanger.MainActivity;

/**
 * Shows MyAudioRecord's reports: what is the recorder state (2 recording, 3 paused), arg1 the
 * milliseconds recorded.
 */
public class HanderRecord extends Handler {
    private final MainActivity activity;

    public HanderRecord(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Reports that arrive while the activity has no duration view are dropped.
        if (activity.text_duration == null) {
            return;
        }
        // Integer division drops partial seconds: arg1 65400 becomes 65 and shows as 01:05.
        activity.text_duration.setText(DateUtils.formatElapsedTime(message.arg1 / 1000));
        activity.text_pause.setVisibility(message.what == 3 ? View.VISIBLE : View.INVISIBLE);
    }
}
