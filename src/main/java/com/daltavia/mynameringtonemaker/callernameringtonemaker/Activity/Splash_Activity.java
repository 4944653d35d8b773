/*
 * Shows the splash layout for 3000 ms, then routes to MainActivity when write-storage permission
 * is granted, or to Permission_Activity when it is not. Every branch finishes this activity, so
 * back never returns to the splash.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.LoadAds;

public class Splash_Activity extends AppCompatActivity {
    LoadAds loadAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadAds = LoadAds.getInstance(this);

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so the routing runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below API 23 permissions are granted at install, so the check is skipped and
                // MainActivity opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(Splash_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(Splash_Activity.this, Permission_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },3000);

    }
}
