/*
 * Lets the user walk folders from the storage root and pick an audio file, which ends the activity
 * with that file's path as the result. open rebuilds both the shown names and the files array on
 * every folder change. A fixed ".." row sits at the top, so each list position is one ahead of its
 * array index.
 */
package com.torridex.voicechanger.audiofilebrowser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torridex.commonlib.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Returns the tapped MP3 or WAV file's path as the extra file_name; row 0 goes up a folder. */
public class AudioFileBrowserActivity extends ListActivity {
    private File folder;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(new File(FileUtils.getRootPath(this)));
    }

    private void open(File folder) {
        this.folder = folder;
        // Keeps folders and any name ending in .mp3 or .wav, in either case.
        File[] found = folder.listFiles(file -> file.isDirectory()
                || file.getName().toLowerCase().matches(".*\\.(mp3|wav)"));
        // A folder that cannot be read shows only the ".." row instead of failing.
        files = found != null ? found : new File[0];
        // File compares by path, so entries in one folder are ordered by name, with folders mixed
        // in among files.
        Arrays.sort(files);
        List<String> names = new ArrayList<>();
        names.add("..");
        for (File file : files) {
            // A trailing slash marks folders in the list.
            names.add(file.getName() + (file.isDirectory() ? "/" : ""));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // At the root getParentFile gives null, so a tap on ".." there does nothing.
        File file = position == 0 ? folder.getParentFile() : files[position - 1];
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            open(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("file_name", file.getPath()));
            finish();
        }
    }
}
