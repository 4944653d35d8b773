/*
 * A gate screen shown when write-storage permission is missing. Tapping tvAllow checks the
 * permission and either moves on to MainActivity or asks the system with request code 101. The
 * result handler moves on after a grant and otherwise keeps the user here.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;

public class Permission_Activity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvAllow;
    /**
     * Holds the latest checkSelfPermission result; it is set and read only in initPermission.
     */
    private int write_storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        init();
    }


    public void init() {
        tvAllow = findViewById(R.id.tvAllow);
        // Nothing is asked until the user taps, so the system dialog always follows a tap on this
        // screen.
        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPermission();
            }
        });
    }

    private void initPermission() {
        write_storage = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        // If the permission is already granted, as from the settings page, a tap moves on.
        if (write_storage == PackageManager.PERMISSION_DENIED) {
            final String[] REQUIRED_SDK_PERMISSIONS = new String[]{WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, REQUIRED_SDK_PERMISSIONS, 101);
        } else {
            startActivity(new Intent(Permission_Activity.this, MainActivity.class));
            // finish removes this screen, so back from MainActivity does not return here.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // On denial the user stays here and can tap again; once denied for good the
                // system asks no more, so the app's settings page opens where it can be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Permission_Activity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.allow), Toast.LENGTH_SHORT).show();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                    }
                }
                break;
        }
    }
}
