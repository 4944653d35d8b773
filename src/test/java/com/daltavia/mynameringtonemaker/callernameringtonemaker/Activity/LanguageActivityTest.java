/*
 * Robolectric test that the language screen marks the stored choice and saves a new one on tap,
 * and that Create_Ringtone then opens its language spinner and speech engine on that choice.
 * Prefrncemanager values are set before the screen is built because the check marks come from
 * them.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private static View row(RecyclerView list, int position) {
        // Idling, measuring and laying out before each lookup lets a click's rebind run and gives
        // all eight rows a holder inside the 1920-pixel-high frame.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void storedLanguageIsCheckedATapSelectsAndCreateSpeaksInIt() {
        Prefrncemanager.PutLanguage("FRANCE");
        Prefrncemanager.PutPosition(2);
        Language_Activity activity = Robolectric.buildActivity(Language_Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.language_list);
        assertEquals(8, list.getAdapter().getItemCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.lang_check).getVisibility());
        }

        row(list, 6).performClick();
        // A tap stores both the language name and its list position.
        assertEquals("KOREAN", Prefrncemanager.GetLanguage());
        assertEquals(6, Prefrncemanager.GetPosition());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.lang_check).getVisibility());

        Create_Ringtone create = Robolectric.buildActivity(Create_Ringtone.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((Spinner) create.findViewById(R.id.langauge)).getSelectedItemPosition());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        // Checked after onInit, since the stored position 6 must reach the engine as
        // Locale.KOREAN.
        assertEquals(Locale.KOREAN, shadowOf(tts).getCurrentLanguage());

        // Tapping the row that is already chosen resets the choice to position 0 and the stored
        // name to US.
        row(list, 6).performClick();
        assertEquals("US", Prefrncemanager.GetLanguage());
        assertEquals(0, Prefrncemanager.GetPosition());
    }
}
