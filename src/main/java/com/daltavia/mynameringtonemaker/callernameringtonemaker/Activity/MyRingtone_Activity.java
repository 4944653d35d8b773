/*
 * Lists the .mp3 files from the app-named folder on external storage and lets the user give one to
 * a contact as its custom ringtone. initView fills the fileList field through getPlayList, then
 * initAdapter chooses between the empty-state view and the list and hands fileList to
 * Save_Adapter. Assigning a ringtone runs as a chain. A permission result with request code 1
 * opens the system contact picker. onActivityResult reads the chosen contact's name and a phone
 * number. setRingtone then finds the contact by that number and writes a file URI into its custom
 * ringtone column. The file name comes from Prefrncemanager.GetRing, so it must already be stored
 * there.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Adapter.Save_Adapter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Model.Save;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.LoadAds;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class MyRingtone_Activity extends AppCompatActivity {

    /**
     * Set by getPlayList and read by initAdapter; it is not null once getPlayList has started.
     */
    ArrayList<Save> fileList;
    /**
     * These fields are static, so they hold the views of the most recently created instance and
     * can be reached without one.
     */
    public static RecyclerView recycler_view;
    public static LinearLayout no_create;
    /**
     * The request code passed to the contact picker and matched in onActivityResult.
     */
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 1024;
    private File ringtoneFile, path;
    LinearLayout lout_main;
    LoadAds loadAds;

    private FrameLayout adContainerView;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myringtone);

        loadAds = LoadAds.getInstance(this);
        Random random = new Random();
        // nextInt(3) gives 0 to 2, so rnd is 1 to 3 and the ad call runs on about one creation in
        // three, more often than on the other screens.
        int rnd = random.nextInt(3) + 1;
        if (rnd == 2) {
            loadAds.showFullAd(1);
        }

        getSupportActionBar().setElevation(0f);
        setTitle("My Ringtone");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    private void initView() {
        recycler_view = findViewById(R.id.listview);
        lout_main = findViewById(R.id.lout_main);
        no_create = findViewById(R.id.no_create);

        // This is the same folder Create_Ringtone writes into; File ignores the trailing slash.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
        // The return value is not used; the result is read from fileList. When the folder is
        // missing, getPlayList returns null but has already set fileList to an empty list, so the
        // empty state shows.
        getPlayList(path);

        initAdapter();

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        loadAds.LoadAdaptiveBanner(this, adView);
    }

    private void initAdapter() {
        // An empty list shows no_create and hides lout_main; the adapter is attached in both
        // cases.
        if (fileList.size() == 0) {
            no_create.setVisibility(View.VISIBLE);
            lout_main.setVisibility(View.GONE);
        } else {
            no_create.setVisibility(View.GONE);
            lout_main.setVisibility(View.VISIBLE);
        }
        Save_Adapter save_adapter = new Save_Adapter(this, fileList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(save_adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return false;
    }

    /**
     * Collects entries whose names end in ".mp3", in the order given by
     * LastModifiedFileComparator.LASTMODIFIED_REVERSE. The match is case-sensitive, so ".MP3" is
     * skipped. Subfolders are walked recursively, and a subfolder whose listing fails ends the
     * loop. Size is whole kilobytes by integer division: 1500 bytes gives "1" and 900 bytes gives
     * "0". Any exception returns null.
     */
    ArrayList<Save> getPlayList(String rootPath) {
        fileList = new ArrayList<>();
        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles();
            // listFiles() returns null for a missing folder; the resulting exception is caught below
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : files) {
                if (file.isDirectory()) {
                    if (getPlayList(file.getAbsolutePath()) != null) {
                        fileList.addAll(getPlayList(file.getAbsolutePath()));
                    } else {
                        break;
                    }
                } else if (file.getName().endsWith(".mp3")) {
                    Save save = new Save();
                    save.setName(file.getName());
                    save.setPath(file.getPath());
                    save.setSize(String.valueOf(file.length() / 1024));
                    fileList.add(save);
                }
            }
            return fileList;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                    contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivityForResult(contactPickerIntent, CONTACT_CHOOSER_ACTIVITY_CODE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.denied), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONTACT_CHOOSER_ACTIVITY_CODE:
                // A cancelled picker usually returns no data, which lands in the toast branch;
                // resultCode itself is not examined.
                if (data != null) {
                    String phoneNumber = null, name = null;
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // An empty cursor, or a contact whose HAS_PHONE_NUMBER is not "1", ends here
                    // with no message.
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Phone rows are filtered by CONTACT_ID, bound through the ?
                            // placeholder to the picked contact's _ID.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            // Only the first number of the contact is used.
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            setRingtone(phoneNumber, name);
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.contact), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setRingtone(String phoneNumber, String name) {
        Uri contactUri;
        Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
        Cursor cursor;
        // The columns are read below by index, 0 for _ID and 1 for LOOKUP_KEY, so the order here
        // matters.
        String[] PHONE_LOOKUP_PROJECTION = new String[]{
                ContactsContract.Data._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
        cursor = getContentResolver().query(baseUri, PHONE_LOOKUP_PROJECTION, null, null, null);
        cursor.moveToFirst();
        try {
            // A number that finds no contact leaves nothing to set.
            if (cursor.getCount() == 0) {
                return;
            }
            long contactId = cursor.getLong(0);
            String lookupKey = cursor.getString(1);
            contactUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
            if (contactUri == null) {
                return;
            }
            path = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            ringtoneFile = new File(path, Prefrncemanager.GetRing());
            String newRingtoneValue = Uri.fromFile(ringtoneFile).toString();
            // Initial capacity of one, for the single column written.
            ContentValues values = new ContentValues(1);
            values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, newRingtoneValue);
            getContentResolver().update(contactUri, values, null, null);
            Toast.makeText(this, getResources().getString(R.string.contact_set), Toast.LENGTH_SHORT).show();
        } finally {
            // Closing in finally also covers the early returns when no contact or lookup URI is found.
            cursor.close();
        }
    }
}
