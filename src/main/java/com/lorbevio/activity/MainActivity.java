/*
 * Works as the menu screen. Two buttons each start one of the two list screens. On API 23 and
 * later, creating the screen also requests write access to external storage unless that access is
 * already granted.
 */
package com.lorbevio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.butterflymobiapps.lyrical.status.video.R;

/**
 * Opens the online list or the saved list. Storage is asked for where the platform grants it at
 * run time, since both lists use the download folder.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnVideoList).setOnClickListener(this);
        findViewById(R.id.btnSavedList).setOnClickListener(this);

        // Before API 23 the manifest grants storage at install time, so the run-time check is only
        // made from API 23 on. The check sits in onCreate, so a denied request is asked again only
        // when the screen is created again. Request code 1 is not read back in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this one listener, so the clicked view's id picks the screen to
        // start. Any other id starts nothing.
        switch (view.getId()) {
            case R.id.btnVideoList:
                startActivity(new Intent(this, VideoListActivity.class));
                break;
            case R.id.btnSavedList:
                startActivity(new Intent(this, SavedVideoListActivity.class));
                break;
        }
    }
}
