/*
 * Home screen that sends its three buttons to their screens, fills a three-column grid of promoted
 * apps, and on back may ask for a rating first. onCreate must build the adapter around appList
 * before loadApps runs, because the background thread later posts back to the main thread to add
 * the fetched entries to that same list and notify the adapter. Whether back shows the prompt
 * depends on the rate flag kept in Prefrncemanager.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.Adapter.AppListAdapter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Model.AdsData;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Constant;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Home screen: opens the three other screens and shows the promoted apps read from
 * Constant.App_Url.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by the adapter and loadApps and changed only on the main thread, inside the posted
     * runnable; it starts empty, so the grid shows nothing until the config has been read.
     */
    private final ArrayList<AdsData> appList = new ArrayList<>();
    private AppListAdapter appListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnCreate).setOnClickListener(this);
        findViewById(R.id.btnMyRingtone).setOnClickListener(this);
        findViewById(R.id.btnLanguage).setOnClickListener(this);

        RecyclerView rvApps = findViewById(R.id.rvApps);
        rvApps.setLayoutManager(new GridLayoutManager(this, 3));
        appListAdapter = new AppListAdapter(this, appList);
        rvApps.setAdapter(appListAdapter);
        // Called last so the adapter already exists when a result is posted back.
        loadApps();
    }

    /**
     * Reads the JSON array of {"appicon", "packagename"} off the main thread. An icon address is
     * taken relative to the config's own address. On any failure the list stays empty.
     */
    private void loadApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Entries collect in a local list so a failure part way leaves the shared list
                // untouched: either every entry arrives or none does.
                final ArrayList<AdsData> apps = new ArrayList<>();
                try (InputStream in = new URL(Constant.App_Url).openStream()) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body makes next() throw, which also ends
                    // with an empty list.
                    JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        AdsData adsData = new AdsData();
                        // Resolved against the config address: with the config at
                        // .../stubs/config.json and appicon icons/a.png, the icon becomes
                        // .../stubs/icons/a.png; an absolute appicon is kept as given.
                        adsData.setAppicon(new URL(new URL(Constant.App_Url), object.getString("appicon")).toString());
                        // A missing key makes getString throw, which drops the whole list, not
                        // just this entry.
                        adsData.setPackagename(object.getString("packagename"));
                        apps.add(adsData);
                    }
                } catch (Exception e) {
                    // Returning here skips the post below, so the adapter is never notified and
                    // the grid stays empty.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, the only place appList changes, so the
                        // list never changes while the adapter reads it.
                        appList.addAll(apps);
                        appListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCreate:
                startActivity(new Intent(this, Create_Ringtone.class));
                break;
            case R.id.btnMyRingtone:
                startActivity(new Intent(this, MyRingtone_Activity.class));
                break;
            case R.id.btnLanguage:
                startActivity(new Intent(this, Language_Activity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the flag is false, back behaves normally; only choosing Rate below clears it, so
        // until then the prompt comes back on every back press.
        if (!Prefrncemanager.GetRate()) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this).setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the store page opens, so later back presses skip the
                        // dialog whether or not a rating is left.
                        Prefrncemanager.PutRate(false);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes without touching the flag, so the next back press on a
                        // later visit asks again.
                        finish();
                    }
                }).show();
    }
}
