/*
 * Lists saved ringtone files with their name and size. Each row can preview the file, and an
 * options dialog sends the tapped index to delete, share, rename, set as default ringtone, or set
 * as a contact ringtone. One MediaPlayer field, one play counter and one dialog field are shared
 * by all rows, so a play tap on any row acts on whatever is currently playing. Every file
 * operation rebuilds the path from external storage plus the app_name string, so the files must
 * sit in that folder.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Adapter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity.MyRingtone_Activity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Model.Save;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;

import java.io.File;
import java.util.ArrayList;

/*<p>RecyclerView Adapter for the saved ringtone files.</p>**/
public class Save_Adapter extends RecyclerView.Adapter<Save_Adapter.ViewHolder>{

    LayoutInflater inflater;
    MyRingtone_Activity activity;
    ArrayList<Save> fileList;
    /**
     * Holds the last options dialog shown; onShare, onDelete, initRingtone and onContactRingtone
     * dismiss it, so they run only after the option click has set it.
     */
    private AlertDialog alertDialog;
    private File path;
    private File ringtoneFile;

    private MediaPlayer mediaPlayer;
    /**
     * With no Looper argument, this Handler binds to the looper of the thread that constructs the
     * adapter, and the progress posts rely on that being the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * One counter for the whole adapter, not one per row: 0 means the next play tap on any row
     * starts playback, and 1 means the next tap pauses.
     */
    int isPlay=0;


    public Save_Adapter(MyRingtone_Activity activity, ArrayList<Save> fileList) {
        this.activity = activity;
        this.fileList = fileList;
       //Layout Inflater
        inflater=LayoutInflater.from(this.activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.save_ring_item,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.ring_name.setText(fileList.get(position).getName());
        // The stored size is shown unchanged, followed by " KB".
        holder.ring_size.setText(fileList.get(position).getSize() + " KB");


        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Because the flag is shared, tapping another row's play button while a clip plays
              // takes the pause branch and pauses the current player.
              if (isPlay ==0) {

                  holder.play.setImageResource(R.drawable.iv_pause);
                  final Uri ringtoneUri = Uri.parse(fileList.get(position).getPath());

                  // create() prepares the player synchronously, so start() can follow directly.
                  // The field is replaced on every play, and the progress thread and pause branch
                  // use whatever it holds; the player it held before is released once replaced.
                  MediaPlayer lastPlayer = mediaPlayer;
                  mediaPlayer= MediaPlayer.create(activity,ringtoneUri);
                  if (lastPlayer != null) {
                      lastPlayer.release();
                  }
                  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                  mediaPlayer.setLooping(false);
                  mediaPlayer.start();

                  holder.progress.setVisibility(View.VISIBLE);
                  // This background thread polls every 200 ms while the clip plays, until it is
                  // paused or ends. Progress values are posted through the handler so the bar is
                  // updated on the main thread.
                  new Thread(new Runnable() {
                      @Override
                      public void run() {

                          while (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition()<mediaPlayer.getDuration()){

                              // The max is the duration in milliseconds, so the progress is
                              // milliseconds played; for example, a 30000 ms clip halfway through
                              // shows 15000 of 30000.
                              holder.progress.setMax(mediaPlayer.getDuration());
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      holder.progress.setProgress(mediaPlayer.getCurrentPosition());
                                  }
                              });

                              try {
                                  Thread.sleep(200);
                              } catch (InterruptedException e) {
                                  e.printStackTrace();
                              }
                          }
                      }
                  }).start();

                  // isPlay becomes 1 and stays there until completion or a pause brings it back to
                  // 0.
                  isPlay++;

                  mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                      @Override
                      public void onCompletion(MediaPlayer mediaPlayer) {
                          holder.play.setImageResource(R.drawable.iv_play);
                          holder.progress.setVisibility(View.GONE);
                          holder.progress.setProgress(0);
                          // The check keeps the counter from dropping below 0 if a pause already
                          // reset it before completion.
                          if (isPlay ==1){
                              isPlay--;
                          }
                      }
                  });

              }
              else {
                  holder.play.setImageResource(R.drawable.iv_play);
                  mediaPlayer.pause();
                  holder.progress.setVisibility(View.GONE);
                  // Back to 0, so the next tap creates a new player and plays from the start
                  // rather than resuming.
                  isPlay--;
              }

            }
        });


        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The order of the string array fixes the dispatch below: 0 delete, 1 share, 2
                // rename, 3 set ringtone, 4 contact ringtone.
                String[] items= activity.getResources().getStringArray(R.array.dialog_name);
                builder.setTitle(fileList.get(position).getName())
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case 0: {
                                        onDelete(position);
                                    }
                                    break;
                                    case 1: {
                                        onShare(position);
                                    }
                                    break;
                                    case 2: {
                                        onRename(position);
                                    }
                                    break;
                                    case 3: {
                                        onSetRingtone(position);
                                    }
                                    break;
                                    case 4: {
                                        onContactRingtone(position);
                                    }
                                    break;
                                }
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        });


    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView ring_name,ring_size;
        ImageView play,option;
        ProgressBar progress;

        public ViewHolder(View itemView) {
            super(itemView);

            ring_name =itemView.findViewById(R.id.ring_name);
            ring_size =itemView.findViewById(R.id.ring_size);
            play =itemView.findViewById(R.id.play);
            option =itemView.findViewById(R.id.option);
            progress =itemView.findViewById(R.id.progress);
        }
    }
    /**
     * settingPermission runs first and only opens the system screen; the canWrite check right
     * after still sees the old state, so on first use the toast shows and the user must tap again
     * once permission is granted. Below API 23 this method does nothing.
     */
    private void onContactRingtone(int position) {
        settingPermission();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.System.canWrite(activity)){
                Prefrncemanager.PutRing(fileList.get(position).getName());
                // The file name is saved first so the activity's permission callback for request
                // code 1 can read which file to assign.
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS},1);
                alertDialog.dismiss();
            }
            else {
                Toast.makeText(activity,activity.getResources().getString(R.string.allow),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows the same permission pattern as onContactRingtone; when writing settings is allowed,
     * it hands off to initRingtone, and below API 23 it does nothing.
     */
    private void onSetRingtone(int position) {

        settingPermission();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.System.canWrite(activity)){
                initRingtone(position);
            }
            else {
                Toast.makeText(activity,activity.getResources().getString(R.string.allow),Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void onRename(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rename");
        String name = fileList.get(index).getName();
        // The extension is stripped for editing and added back on save; "hello.mp3" shows "hello",
        // and typing "hi" saves "hi.mp3". A name without ".mp3" is shown in full but still gains
        // ".mp3" on save.
        if(name.endsWith(".mp3")){
            name=name.substring(0, name.length()-4);
        }
        // Set up the input
        final EditText input = new EditText(activity);
        input.setMaxLines(1);
        input.setText(name);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = input.getText().toString() ;

                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+activity.getResources().getString(R.string.app_name));
                // The file is found by its stored name inside the app folder, not by the row's
                // stored path.
                File from = new File(dir, fileList.get(index).getName());
                File to = new File(dir,newName+".mp3");

                // The row changes only when the file did; an existing name is not overwritten.
                if (to.exists() || !from.renameTo(to)) {
                    return;
                }
                fileList.get(index).setName(newName+".mp3");
                // Name and path are updated together so later play, share and delete actions point
                // at the renamed file.
                fileList.get(index).setPath(to.getPath());

                notifyItemChanged(index);

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void onShare(int position) {


        // The authority string must equal the FileProvider authority declared for the app, or
        // getUriForFile throws; the content Uri avoids handing out a raw file path.
        Uri fileUri = FileProvider.getUriForFile(activity, "com.daltavia.mynameringtonemaker.callernameringtonemaker.fileprovider", new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+activity.getResources().getString(R.string.app_name)+"/"+fileList.get(position).getName()));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
        // The read grant lets the receiving app open the content Uri without holding storage
        // permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("audio/mp3");
        activity.startActivity(Intent.createChooser(shareIntent,"Share Sound File"));
        alertDialog.dismiss();
    }

    /**
     * Asks for confirmation first; on OK it deletes the file and removes the row, and Cancel
     * closes only the confirmation.
     */
    private void onDelete(final int index) {
        new AlertDialog.Builder(activity).setMessage(R.string.delete_dialog_message).setPositiveButton(R.string.delete_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+activity.getResources().getString(R.string.app_name));
                File ringtoneFile = new File(dir, fileList.get(index).getName());
                // The delete result is ignored, so the row is removed even if the file could not
                // be deleted.
                ringtoneFile.delete();

                removeAt(index);

                dialog.dismiss();
                // The options dialog is dismissed too, since it stays open behind the
                // confirmation.
                alertDialog.dismiss();
            }
        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * When the last row is removed, the activity's static empty view is shown and the list hidden.
     */
    public void removeAt(int position) {
        fileList.remove(position);
        if (fileList.size()==0){
            MyRingtone_Activity.no_create.setVisibility(View.VISIBLE);
            MyRingtone_Activity.recycler_view.setVisibility(View.GONE);
        }
        // A full rebind is needed because each row's click listeners captured its old position;
        // after a removal, every later row's index has shifted down by one.
        notifyDataSetChanged();
    }

    private void initRingtone(int position) {

        String title = fileList.get(position).getName();
        // The MediaStore title drops the extension; for example, "hello.mp3" gives "hello".
        if(title.endsWith(".mp3")){
            title = title.substring(0,title.length()-4);
        }
        path = new File(Environment.getExternalStorageDirectory(),activity.getResources().getString(R.string.app_name));

        ringtoneFile = new File(path, fileList.get(position).getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);

        ContentResolver contentResolver = activity.getContentResolver();
        // Returns the internal or external audio content Uri, depending on where the path lives.
        Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        System.out.println("==>>>"+ringtoneUri);

        // Any existing row with the same file path is deleted before inserting, so setting the
        // same file again does not add a duplicate entry.
        contentResolver.delete(
                ringtoneUri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringtoneFile.getAbsolutePath()}
        );
        // The newly inserted row's Uri is what becomes the default ringtone below.
        Uri newUri = contentResolver.insert(ringtoneUri, values );
        RingtoneManager.setActualDefaultRingtoneUri(
                activity,
                RingtoneManager.TYPE_RINGTONE,
                newUri
        );
        Toast.makeText(activity,activity.getResources().getString(R.string.call_set),Toast.LENGTH_SHORT).show();
        alertDialog.dismiss();

    }

    /**
     * When writing settings is not yet allowed (API 23+), this opens the system write-settings
     * screen for this package with request code 200. The screen is asynchronous, so callers cannot
     * see its result on the same tap.
     */
    public void settingPermission() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 200);
            }
        }
    }
}
