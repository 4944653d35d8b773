/*
 * Robolectric tests of MyRingtone_Activity that write real files into the Name Ringtone Maker
 * folder, open the screen and work its rows: the listing and sizes, play and pause, and the
 * options dialog with delete, share, rename, set as ringtone and set as contact ringtone at
 * positions 0 to 4. Content providers registered under the contacts and MediaStore authorities
 * record what the activity writes, and a media info provider lets the shadowed player play any
 * file that exists. Helpers lay out the list before each row lookup and idle the main looper after
 * each click, because the activity's updates are posted there.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyRingtoneActivityTest {

    /** A provider of the phone's: what a subclass leaves out does nothing. */
    public static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets null unless a subclass answers it.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's contacts: one contact with one number; keeps what is written to it. */
    public static class Contacts extends PhoneProvider {
        /**
         * Static so the test can read the row, and whatever was written, through the class after
         * the activity has used the provider instance Robolectric made.
         */
        static final Map<String, Object> CONTACT = new HashMap<>();
        /**
         * Last URI and values passed to update; both stay null until the activity writes a
         * ringtone.
         */
        static Uri updated;
        static ContentValues values;

        @Override
        public boolean onCreate() {
            // Filled in onCreate, so the row exists only after buildContentProvider has created
            // the provider.
            CONTACT.put(ContactsContract.Contacts._ID, 7L);
            CONTACT.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
            CONTACT.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, "1");
            CONTACT.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5550100");
            CONTACT.put(ContactsContract.PhoneLookup.LOOKUP_KEY, "ann");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With no projection, every known column is returned; a requested column this row
            // lacks comes back as null.
            String[] columns = projection != null ? projection : CONTACT.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = CONTACT.get(columns[i]);
            }
            // Always one row, whatever the URI or selection, so any contact lookup the activity
            // makes finds this contact.
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
            // Keeps only the last call and always reports one row changed.
            updated = uri;
            values = contentValues;
            return 1;
        }
    }

    /** The phone's MediaStore: audio rows by id; a delete matches the file path. */
    public static class Media extends PhoneProvider {
        /**
         * Row ids are list indexes, so the first insert gets id 0, the id the default ringtone URI
         * is expected to end in.
         */
        static final List<ContentValues> ROWS = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(values);
            return ContentUris.withAppendedId(uri, ROWS.size() - 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = ROWS.size();
            // Matches the first selection argument against each row's file path; the set-ringtone
            // test relies on this to be left with one row after setting the same file twice.
            ROWS.removeIf(row -> selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - ROWS.size();
        }

        @Override
        public String getType(Uri uri) {
            // Finds the row by the id at the end of the URI and answers with the MIME type stored
            // there.
            return ROWS.get((int) ContentUris.parseId(uri)).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Name Ringtone Maker");
    }

    /** The phone's media player plays each file that exists for one second. */
    @Before
    public void mediaPlayer() {
        // Answers with a one-second duration and no preparation delay for any path in the folder,
        // and null for anything else, so only files that really exist can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> Arrays.stream(folder().listFiles())
                .anyMatch(file -> DataSource.toDataSource(file.getPath()).equals(source)) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
    }

    private static File ringtone(String name, long modified, int bytes) throws IOException {
        // mkdirs leaves an existing folder as it is.
        folder().mkdirs();
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero-filled content of the given length; only the size matters to the list.
            out.write(new byte[bytes]);
        }
        // The modified time decides the listing order, newest first.
        file.setLastModified(modified);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int position) {
        idle();
        RecyclerView list = activity.findViewById(R.id.listview);
        list.measure(0, 0);
        // 1080 by 1920 pixels leaves room for every row the tests create, so getChildAt(position)
        // finds the row at that adapter position.
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row) {
        // Compares by resource id, that is, by the drawable the play button was last given.
        return shadowOf(((ImageView) row.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog option(Activity activity, int which) {
        // Always opens the options of row 0, the newest file.
        row(activity, 0).findViewById(R.id.option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
        // Returns the dialog the option opened, or the options list itself when the option opens
        // none.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static MyRingtone_Activity start() {
        return Robolectric.buildActivity(MyRingtone_Activity.class).setup().get();
    }

    private static void writeSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets this app's mode for the write-settings operation, which decides whether the
        // set-ringtone option goes ahead or sends the user to the system page.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void listsSavedMp3sNewestFirstWithTheirSizeInKb() throws IOException {
        // 5000 bytes divided by 1024 truncates to 4 KB and 2048 bytes gives exactly 2 KB; the
        // later modified time puts New_2.mp3 first.
        ringtone("Old_1.mp3", 1_000_000_000L, 5000);
        ringtone("New_2.mp3", 2_000_000_000L, 2048);
        // A file that is not an mp3 must not be listed.
        new File(folder(), "notes.txt").createNewFile();
        MyRingtone_Activity activity = start();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertEquals("New_2.mp3", text(row(activity, 0), R.id.ring_name));
        assertEquals("2 KB", text(row(activity, 0), R.id.ring_size));
        assertEquals("Old_1.mp3", text(row(activity, 1), R.id.ring_name));
        assertEquals("4 KB", text(row(activity, 1), R.id.ring_size));
        assertEquals(View.GONE, activity.findViewById(R.id.no_create).getVisibility());
    }

    @Test
    public void aMissingOrEmptyFolderShowsNoCreate() {
        // The first start has no folder at all and the second an empty one; both show the
        // no-create view.
        assertEquals(View.VISIBLE, start().findViewById(R.id.no_create).getVisibility());
        folder().mkdirs();
        MyRingtone_Activity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_create).getVisibility());
        // With no files, the list layout is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.lout_main).getVisibility());
    }

    @Test
    public void playShowsProgressAndPauseATapPausesAndTheEndBringsBackPlay() throws IOException {
        ringtone("Sam_1.mp3", 1_000_000_000L, 100);
        MyRingtone_Activity activity = start();
        View row = row(activity, 0);
        // Taps toggle: play, pause, then play again until the one-second clip ends.
        row.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.iv_pause, image(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());

        row.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.iv_play, image(row));
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());

        row.findViewById(R.id.play).performClick();
        // 1500 ms passes the one-second duration, so completion restores the play icon and hides
        // the progress bar.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.iv_play, image(row));
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
    }

    /** How many threads started since {@code before} poll a player, once that is {@code expected} or a second has passed. */
    private static long pollers(Set<Thread> before, long expected) throws InterruptedException {
        // -1 can never equal an expected count, so at least one sample is always taken.
        long count = -1;
        for (int wait = 0; wait < 20 && count != expected; wait++) {
            Thread.sleep(50);
            // A poller is any thread that was not alive before the test and whose stack shows a
            // Save_Adapter frame at this moment.
            count = Thread.getAllStackTraces().entrySet().stream().filter(thread -> !before.contains(thread.getKey())
                    && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().contains("Save_Adapter"))).count();
        }
        return count;
    }

    @Test
    public void pauseEndsTheProgressPollingAndPlayAgainReleasesTheFormerPlayer() throws Exception {
        ringtone("Sam_1.mp3", 1_000_000_000L, 100);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Threads alive before the screen opens are left out of the count.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        View row = row(start(), 0);
        row.findViewById(R.id.play).performClick();
        // Playing starts exactly one polling thread.
        assertEquals(1, pollers(before, 1));
        row.findViewById(R.id.play).performClick();
        // Pausing must end it, not leave it running.
        assertEquals(0, pollers(before, 0));

        row.findViewById(R.id.play).performClick();
        assertEquals(2, players.size());
        // The first player was released before the second started, so only one plays at a time.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void deleteAfterTheConfirmRemovesFileAndRowAndTheLastShowsNoCreate() throws IOException {
        File old = ringtone("Old_1.mp3", 1_000_000_000L, 100);
        File young = ringtone("New_2.mp3", 2_000_000_000L, 100);
        MyRingtone_Activity activity = start();
        // Option 0 is delete; the confirm's positive button removes the newest file first, then
        // the next one.
        press(option(activity, 0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(young.exists());
        assertEquals("Old_1.mp3", text(row(activity, 0), R.id.ring_name));

        press(option(activity, 0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(old.exists());
        // Deleting the last file switches the screen to the no-create view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_create).getVisibility());
    }

    @Test
    public void shareOffersTheFileProviderUriInAChooser() throws IOException {
        File file = ringtone("Sam_1.mp3", 1_000_000_000L, 100);
        MyRingtone_Activity activity = start();
        option(activity, 1);
        // Option 1 shares through a chooser that wraps an ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        // The stream is the FileProvider URI under the package name plus .fileprovider, not a file
        // URI.
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRenamesFileAndRowAndItStillPlays() throws IOException {
        File file = ringtone("Sam_1.mp3", 1_000_000_000L, 100);
        MyRingtone_Activity activity = start();
        AlertDialog dialog = option(activity, 2);
        // The rename dialog's custom view holds the input as its first child, filled in with the
        // name minus .mp3.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("Sam_1", input.getText().toString());
        input.setText("Boss");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The new name gets .mp3 added and stays in the same folder.
        File renamed = new File(folder(), "Boss.mp3");
        assertFalse(file.exists());
        assertTrue(renamed.exists());
        View row = row(activity, 0);
        assertEquals("Boss.mp3", text(row, R.id.ring_name));
        // Play must use the new path, because the media info provider answers only for files that
        // exist.
        row.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.iv_pause, image(row));
    }

    @Test
    public void setAsRingtoneNeedsWriteSettingsThenPointsTheDefaultAtANewMediaStoreRow() throws IOException {
        File file = ringtone("Sam_1.mp3", 1_000_000_000L, 100);
        MyRingtone_Activity activity = start();
        // Errored mode means writing settings is refused.
        writeSettings(AppOpsManager.MODE_ERRORED);
        option(activity, 3);
        // When refused, the option opens the system write-settings page and shows the allow
        // message.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(activity.getString(R.string.allow), ShadowToast.getTextOfLatestToast());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The MediaStore provider is registered only now, after the refused attempt.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        option(activity, 3);
        // Setting the same file twice still leaves one row, so the old row for the path must be
        // deleted before the new insert.
        option(activity, 3);
        assertEquals(1, Media.ROWS.size());
        assertEquals(file.getAbsolutePath(), Media.ROWS.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(Media.ROWS.get(0).getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        // Media.insert gave the row id 0, so the default ringtone is the audio content URI for the
        // path with 0 appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), 0),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals(activity.getString(R.string.call_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsContactRingtoneAsksContactsThenPicksAndSetsTheContactsRingtone() throws IOException {
        File file = ringtone("Sam_1.mp3", 1_000_000_000L, 100);
        // Registered before the screen starts so that contact queries reach this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Write settings are allowed, so only the contacts permission is left to grant.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        MyRingtone_Activity activity = start();
        option(activity, 4);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // Granting both opens the contact picker.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick shows the contact message.
        assertEquals(activity.getString(R.string.contact), ShadowToast.getTextOfLatestToast());

        // The picked URI ends in id 7, the id of the provider's single row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath("7").build()));
        // The update goes to the lookup URI built from that id and the row's lookup key, and sets
        // the file URI as the custom ringtone.
        assertEquals(ContactsContract.Contacts.getLookupUri(7, "ann"), Contacts.updated);
        assertEquals(Uri.fromFile(file).toString(), Contacts.values.getAsString(ContactsContract.RawContacts.CUSTOM_RINGTONE));
        assertEquals(activity.getString(R.string.contact_set), ShadowToast.getTextOfLatestToast());
    }
}
