/*
 * Robolectric tests of Create_Ringtone that drive its name field, its postfix and language
 * spinners and its speak and save buttons. They then read back what the shadowed TextToSpeech was
 * given and what landed in the Name Ringtone Maker folder on external storage. Every test starts
 * through start(), which idles the main looper before filling in the form so that setup work
 * posted during creation has already run. The save test also follows the hand-off to
 * MyRingtone_Activity and checks that the new file is listed there.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreateRingtoneTest {

    private static Create_Ringtone start(String name, int postfix) {
        Create_Ringtone activity = Robolectric.buildActivity(Create_Ringtone.class).setup().get();
        // Idled before the form is touched so work the activity posts while starting cannot
        // overwrite the name or postfix set below.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((Spinner) activity.findViewById(R.id.postfix_item)).setSelection(postfix);
        return activity;
    }

    private static String spoken() {
        // Reads the newest engine only; null means nothing was spoken through it.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static File folder() {
        // The folder Create_Ringtone saves into and MyRingtone_Activity lists; listFiles returns
        // null while it has never been created.
        return new File(Environment.getExternalStorageDirectory(), "Name Ringtone Maker");
    }

    @Test
    public void speakSaysNameAndPostfix() {
        // Postfix position 1 appends " is calling"; position 0 speaks the name alone.
        Create_Ringtone activity = start("Sam", 1);
        activity.findViewById(R.id.ring_speak).performClick();
        assertEquals("Sam is calling", spoken());

        ((Spinner) activity.findViewById(R.id.postfix_item)).setSelection(0);
        activity.findViewById(R.id.ring_speak).performClick();
        assertEquals("Sam", spoken());
    }

    @Test
    public void anotherLanguageShutsTheFormerSpeechEngineDown() {
        Create_Ringtone activity = start("Sam", 0);
        TextToSpeech former = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ((Spinner) activity.findViewById(R.id.langauge)).setSelection(2);
        // The switch to language position 2 takes effect once the looper idles, and it must
        // replace the engine and shut the old one down rather than just drop it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(former, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(former).isShutdown());
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void saveWritesTheMp3AndOpensMyRingtoneWhereItIsListed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 2 is the long postfix that the synthesized text below must contain.
        Create_Ringtone activity = start("Anna", 2);
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.ring_save).performClick();

        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        assertTrue(name, name.matches("Anna_\\d+\\.mp3"));
        // substring(5, length - 4) cuts off the five-character name prefix and the four-character
        // .mp3, leaving the millisecond stamp, which must be no earlier than the click.
        assertTrue(Long.parseLong(name.substring(5, name.length() - 4)) >= before);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Anna is calling you, please pick up the phone", tts.getLastSynthesizeToFileText());
        // Synthesis writes straight to the saved path, so the single file found above is the TTS
        // output.
        assertEquals(saved[0].getAbsolutePath(), tts.getLastSynthesizeToFile().getAbsolutePath());

        // The move to the list screen is posted with a delay that 2000 ms covers.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRingtone_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Built from the started intent so the list screen runs the way the app opens it; the only
        // file sits in row 0.
        MyRingtone_Activity list = Robolectric.buildActivity(MyRingtone_Activity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.listview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(name, ((TextView) rows.getChildAt(0).findViewById(R.id.ring_name)).getText().toString());
    }

    @Test
    public void saveWithoutPermissionShowsAllowAndSavesNothing() {
        Create_Ringtone activity = start("Anna", 0);
        activity.findViewById(R.id.ring_save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a grant, save asks for WRITE_EXTERNAL_STORAGE alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.allow), ShadowToast.getTextOfLatestToast());
        // A null listing means the folder was never even made.
        assertNull(folder().listFiles());
    }

    @Test
    public void emptyNameShowsEnterYourNameAndSavesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Create_Ringtone activity = start("", 1);
        // Both buttons are tried with the empty name; neither may speak or write.
        activity.findViewById(R.id.ring_speak).performClick();
        activity.findViewById(R.id.ring_save).performClick();
        assertEquals("Enter Your name", ((EditText) activity.findViewById(R.id.name)).getError().toString());
        assertNull(spoken());
        assertNull(folder().listFiles());
    }
}
