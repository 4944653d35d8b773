/*
 * Lets the user type a name, pick an optional postfix and a language, then hear the phrase spoken
 * or synthesize it to an .mp3 file in a folder named after the app on external storage. One
 * TextToSpeech engine lives in the textToSpeech field. speakRingtone rebuilds it at start and on
 * every language change. The chosen language text and its position are stored through
 * Prefrncemanager, so the spinner reopens on them. Saving runs initPermission, then saveRingtone,
 * then a fixed two-second progress dialog that opens MyRingtone_Activity and finishes this screen.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.LoadAds;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class Create_Ringtone extends AppCompatActivity implements View.OnClickListener {
    private Spinner postfix_item, langauge;
    private EditText name;
    private Button ring_speak, ring_save;
    private TextToSpeech textToSpeech;
    /**
     * Holds the latest checkSelfPermission result; it is written and read only inside
     * initPermission.
     */
    private int write_storage;
    LoadAds loadAds;

    private FrameLayout adContainerView;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ringtone);

        loadAds = LoadAds.getInstance(this);
        Random random = new Random();
        // nextInt(4) gives 0 to 3, so rnd is 1 to 4 and the ad call runs on about one creation in
        // four.
        int rnd = random.nextInt(4) + 1;
        if (rnd == 2) {
            loadAds.showFullAd(1);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);
        initView();

    }

    private void initView() {
        name = findViewById(R.id.name);
        postfix_item = findViewById(R.id.postfix_item);
        langauge = findViewById(R.id.langauge);
        ring_speak = findViewById(R.id.ring_speak);
        ring_save = findViewById(R.id.ring_save);
        // This builds textToSpeech. It must run before any click, because onClick and saveRingtone
        // both use textToSpeech.
        speakRingtone();
        initSpinner();
        initListener();

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        loadAds.LoadAdaptiveBanner(this, adView);
    }

    private void initListener() {
        ring_speak.setOnClickListener(this);
        ring_save.setOnClickListener(this);
    }

    private void initSpinner() {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.postfix));
        postfix_item.setAdapter(arrayAdapter);

        ArrayAdapter arrayAdapter1 = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.language));
        langauge.setAdapter(arrayAdapter1);
        // Restores the stored index, so GetPosition must return a valid index into
        // R.array.language; Android also normally reports the initial selection to the listener
        // after layout, which rebuilds the engine once more.
        langauge.setSelection(Prefrncemanager.GetPosition());
        langauge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both the entry text and its index are stored: speakRingtone reads the text back
                // and matches it against fixed names such as "US" or "GERMAN", while the index
                // restores the spinner next time.
                Prefrncemanager.PutLanguage(getResources().getStringArray(R.array.language)[position]);
                Prefrncemanager.PutPosition(position);
                speakRingtone();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the same phrase as the preview and writes it to a new file. Example: the name "Anna"
     * with the postfix " Calling" speaks "Anna Calling" into <external
     * storage>/<app_name>/Anna_<currentTimeMillis>.mp3. The file name uses only the typed name,
     * and the millisecond suffix keeps repeated saves of one name apart.
     */
    private void saveRingtone() {
        String postfix;
        // The entry "Select Postfix" counts as no choice, so only the typed name is spoken.
        if (postfix_item.getSelectedItem().toString().equals("Select Postfix")) {
            postfix = "";
        } else {
            postfix = postfix_item.getSelectedItem().toString();
        }

        String res = getResources().getString(R.string.app_name);
        File dir = new File(Environment.getExternalStorageDirectory(), res);
        // The engine writes into this folder, so it is created first when missing, parents
        // included.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        HashMap<String, String> myHashRender = new HashMap<>();
        String spokenText = name.getText().toString() + postfix;
        String typedName = name.getText().toString();
        String destFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + typedName + "_" + System.currentTimeMillis() + ".mp3";

        // The legacy HashMap overload of synthesizeToFile takes the utterance id from this map;
        // here the id is the spoken text itself. synthesizeToFile only queues the work, and the
        // engine writes the file in the background.
        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, spokenText);
        textToSpeech.synthesizeToFile(spokenText, myHashRender, destFileName);

        initAlertDialog();
    }

    /**
     * Shows an indeterminate progress dialog for a fixed 2000 ms, then opens MyRingtone_Activity,
     * which lists the .mp3 files of the same folder. It then finishes this screen so back does not
     * return to it.
     */
    private void initAlertDialog() {
        final ProgressDialog progressdialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_create), true);
        progressdialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Create_Ringtone.this, MyRingtone_Activity.class);
                startActivity(intent);
                finish();
                progressdialog.dismiss();
            }
        }, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ring_speak:
                if (name.getText().toString().equals("")) {
                    name.setError("Enter Your name");
                } else {
                    String postfix;
                    if (postfix_item.getSelectedItem().toString().equals("Select Postfix")) {
                        postfix = "";
                    } else {
                        postfix = postfix_item.getSelectedItem().toString();
                    }
                    String spokenText = name.getText().toString() + postfix;
                    textToSpeech.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null);
                }
                break;
            case R.id.ring_save:
                if (name.getText().toString().equals("")) {
                    name.setError("Enter Your name");
                } else {
                    initPermission();
                }
                break;
        }
    }

    private void speakRingtone() {
        // Read once and captured by the init listener below; GetLanguage must not return null,
        // since equals is called on it.
        String language = Prefrncemanager.GetLanguage();
        // Each call shuts the former engine down, then creates a new one and replaces textToSpeech.
        // The language is applied only after onInit, so a preview before init uses the engine
        // default.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On ERROR, or when the stored text matches none of these names, no locale is set
                // and the engine keeps its default.
                if (status != TextToSpeech.ERROR) {
                    if (language.equals("US")) {
                        textToSpeech.setLanguage(Locale.US);
                    } else if (language.equals("CHINESE")) {
                        textToSpeech.setLanguage(Locale.CHINESE);
                    } else if (language.equals("FRANCE")) {
                        textToSpeech.setLanguage(Locale.FRANCE);
                    } else if (language.equals("GERMAN")) {
                        textToSpeech.setLanguage(Locale.GERMAN);
                    } else if (language.equals("ITALIAN")) {
                        textToSpeech.setLanguage(Locale.ITALIAN);
                    } else if (language.equals("JAPANESE")) {
                        textToSpeech.setLanguage(Locale.JAPANESE);
                    } else if (language.equals("KOREAN")) {
                        textToSpeech.setLanguage(Locale.KOREAN);
                    } else if (language.equals("CANADA_FRENCH")) {
                        textToSpeech.setLanguage(Locale.CANADA_FRENCH);
                    }
                }
            }
        });
    }

    /**
     * checkSelfPermission yields only GRANTED or DENIED. A denial starts the system request with
     * code 101, answered in onRequestPermissionsResult, while a grant saves at once.
     */
    private void initPermission() {
        write_storage = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (write_storage == PackageManager.PERMISSION_DENIED) {
            final String[] REQUIRED_SDK_PERMISSIONS = new String[]{WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, REQUIRED_SDK_PERMISSIONS, 101);
        } else if (write_storage == PackageManager.PERMISSION_GRANTED) {
            saveRingtone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   saveRingtone();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.allow), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
