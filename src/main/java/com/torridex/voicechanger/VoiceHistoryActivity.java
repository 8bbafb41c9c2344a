/*
 * Lists the voices in the Saved folder under the storage root, newest first, and plays one
 * unchanged when it is tapped. The files array is sorted once and kept, so a row's position
 * indexes straight into it. When the folder is missing or empty, a single text view is shown
 * instead of the list.
 */
package com.torridex.voicechanger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torridex.commonlib.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import funny.voice.changer.R;

public class VoiceHistoryActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listFiles gives null when the folder does not exist or cannot be read, which the check
        // below handles.
        files = new File(FileUtils.getRootPath(this) + "0VoiceChangerVersion/Saved/").listFiles();
        if (files == null || files.length == 0) {
            TextView empty = new TextView(this);
            empty.setText(R.string.no_saved_voices);
            setContentView(empty);
            return;
        }
        // Comparing b to a puts later modification times first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Effect 0 plays the saved file without any change.
        JNIInterface.getJniInterface().playSound(files[position].getPath(), 0);
    }
}
