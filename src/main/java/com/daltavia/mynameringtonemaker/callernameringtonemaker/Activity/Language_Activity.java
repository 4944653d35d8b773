/*
 * Lists the entries of R.array.language in a vertical RecyclerView through Language_Adapter, which
 * decides what a tap does. As on the other screens, creation may call loadAds.showFullAd(1), and
 * the home arrow acts as back.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.Adapter.Language_Adapter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.LoadAds;

import java.util.Random;

public class Language_Activity extends AppCompatActivity {
    private RecyclerView language_list;
    LoadAds loadAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        loadAds = LoadAds.getInstance(this);
        Random random = new Random();
        // rnd ranges from 1 to 4, so the ad call runs on about one creation in four.
        int rnd = random.nextInt(4) + 1;
        if (rnd == 2) {
            loadAds.showFullAd(1);
        }

        setTitle("Select Language");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);

        initView();
    }

    private void initView(){
        language_list = findViewById(R.id.language_list);
        initAdapter();
    }

    private void initAdapter(){
        // The same array feeds the language spinner in Create_Ringtone, so list positions line up
        // with the spinner's positions.
        Language_Adapter language_adapter = new Language_Adapter(this , getResources().getStringArray(R.array.language));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this , RecyclerView.VERTICAL , false);
        language_list.setLayoutManager(linearLayoutManager);
        language_list.setAdapter(language_adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like back; false is returned for every item.
        if (item.getItemId() == android.R.id.home){
            super.onBackPressed();
        }
        return false;
    }
}
