/*
 * Application subclass that sets up crash reporting, a private SharedPreferences file and
 * OneSignal push in onCreate, and offers static get/put pairs for language, ring, rate flag and
 * position. Every accessor goes through the static preferences and prefEditor fields, so onCreate
 * must run before any of them is called; until then both fields are null and a call throws
 * NullPointerException.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class Prefrncemanager extends Application {


    /**
     * Shared by all accessors; assigned only in onCreate, with prefEditor taken from this same
     * instance.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;




    public static void PutLanguage(String value){

        prefEditor.putString("lang",value);
        // Each Put commits right away, so the write is finished to storage before the method
        // returns.
        prefEditor.commit();

    }
    public static String GetLanguage(){
        return preferences.getString("lang","");
    }


    public static void PutRing(String value){
        prefEditor.putString("ring",value);
        prefEditor.commit();
    }


    public static void PutRate(boolean value){
        prefEditor.putBoolean("rateus",value);
        prefEditor.commit();

    }

    public static boolean GetRate(){

        // Returns true when PutRate has never stored a value.
        return preferences.getBoolean("rateus",true);
    }


    public static String GetRing(){
        return preferences.getString("ring","");
    }

    public static void PutPosition(int positions){
        prefEditor.putInt("position",positions);
        prefEditor.commit();
    }

    public static int GetPosition(){
        // Returns 0 when no position has been stored.
        return preferences.getInt("position",0);
    }



    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // The file is named "myringtone" and opened in private mode, so only this app can read it.
        preferences=getSharedPreferences("myringtone",MODE_PRIVATE);
        prefEditor=preferences.edit();
        prefEditor.commit();
        OneSignal.startInit(this).init();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
        .init();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .setNotificationReceivedHandler(new NotificationReceiver()).init();


    }
}
