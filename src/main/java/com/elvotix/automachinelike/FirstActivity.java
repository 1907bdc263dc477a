/*
 * Shows a screen whose download button asks the system to view the address in AppConfig.updateUrl.
 * If starting that intent throws, a long toast with the nomarket text is shown instead.
 */
package com.elvotix.automachinelike;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Download mode, opened by StartActivity when the config sets isDownloading: offers the download
 * at AppConfig.updateUrl.
 */
public class FirstActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The address is read on every click rather than at creation, so a value set
                    // after the screen opens is the one used. Uri.parse does not validate it; any
                    // failure appears only when starting the intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateUrl)));
                } catch (Exception e) {
                    Toast.makeText(FirstActivity.this, R.string.nomarket, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
