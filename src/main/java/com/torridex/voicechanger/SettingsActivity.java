/*
 * Shows the settings layout with its toolbar as the action bar; tapping the privacy policy row
 * opens the privacy_url string resource through an ACTION_VIEW intent.
 */
package com.torridex.voicechanger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import funny.voice.changer.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.mainToolbar));
        findViewById(R.id.privacy_policy).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)))));
    }
}
