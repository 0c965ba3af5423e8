/*
 * A ListView adapter that lists the user's music, each row with a play/pause button, a delete
 * button and a favorites button. Playback runs through one static MediaPlayer shared with
 * stopSound. The current button is kept per instance, while the static check_position records
 * which row should be drawn paused when rows are rebuilt. Delete asks for confirmation before
 * removing the row and the file. Favorites copies the file under the favorites folder on external
 * storage, deletes the source and drops the row. Rows read songList by the position given when
 * they were built, and each notifyDataSetChanged rebuilds them with fresh positions.
 */
package com.tortevan.mymp3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortevan.mymp3.R;
import com.tortevan.mymp3.pojos.SongMetadata;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MyMusicAdapter extends BaseAdapter{

    private Context context;
    /**
     * Static, so stopSound can release it without an adapter instance. playSound replaces it, and
     * completion sets it back to null.
     */
    public static MediaPlayer mp;
    private int pos = -1;
    /**
     * The button now showing pause for this instance, or null when none is playing.
     */
    private ImageButton current_button = null;
    private ArrayList<SongMetadata> songList = new ArrayList<SongMetadata>();
    public static ArrayList<String> selected_songs = new ArrayList<String>();
    /**
     * Static row index that getView draws as paused. A play tap sets it, and stopping with a
     * second tap resets it to -1.
     */
    public static int check_position = -1;
    public MyMusicAdapter(Context context, int textViewResourceId,ArrayList<SongMetadata> song_list) {
        this.context = context;
        // Copies the entries into this adapter's own list, so removals here leave song_list
        // unchanged.
        songList.addAll(song_list);
    }

    @Override
    public int getCount() {
        return songList.size();
    }

    @Override
    public Object getItem(int position) {
        return songList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row and Holder are built on every call, so the paused icon must be restored from
        // check_position each time.
        final Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mymusicv2_list, parent, false);

        holder.songname = (TextView) view.findViewById(R.id.tv_song);
        holder.downloadablelink = (TextView) view.findViewById(R.id.tv_link);
        holder.duration = (TextView) view.findViewById(R.id.tv_duration);
        holder.ib_play = (ImageButton) view.findViewById(R.id.ib_play);
        // Only the row matching check_position is drawn with the pause_btn icon. Every other row
        // keeps the layout's default.
        if(position == check_position) holder.ib_play.setImageResource(R.mipmap.pause_btn);
        holder.mark = (ImageButton) view.findViewById(R.id.ib_addto_list);
        holder.markfav = (ImageButton) view.findViewById(R.id.markfav);
        holder.ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
        Utility.setFont(holder.songname, context);
        Utility.setFont(holder.duration, context);

        // The song for this position is captured at build time and used by the play listener.
        final SongMetadata clips = songList.get(position);

        holder.songname.setText(clips.getSongName());

        holder.duration.setText(clips.getSongLength());



        holder.markfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// position is the index captured when this row was built. notifyDataSetChanged
				// rebuilds every row, so the remaining rows get fresh positions. Only a moved song
				// leaves the list.
				if (moveFile(songList.get(position).getSongPath(), "favorites")) {
                    songList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        holder.ib_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position captured at build time is handed to the dialog.
                deleteDialog(position);
            }
        });

        // play button
        holder.ib_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // findViewById on a view whose own id matches returns that same view, so
                // holder.ib_play stays the tapped button.
                holder.ib_play = (ImageButton) v.findViewById(R.id.ib_play);
				// This is set before branching so that a rebuild during playback draws this row
				// paused.
				check_position = position;
                // With no current button, the tapped row starts. A different current button is
                // reset to play and the tapped row starts. The same button stops. For example,
                // tapping row 3 while row 1 plays sets check_position to 3, resets row 1's icon
                // and plays row 3.
                if (getButton() != null) {
                    if (getButton() != holder.ib_play) {
                        getButton().setImageResource(R.mipmap.small_play_btn);
                        setButton(holder.ib_play);
                        getButton().setImageResource(R.mipmap.pause_btn);
                        try {
                            playSound(clips.getSongPath(), holder.ib_play);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        getButton().setImageResource(R.mipmap.small_play_btn);
                        // After this, a rebuild draws no row paused.
                        check_position = -1;
                        try {
                            stopSound();
                            setButton(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setButton(holder.ib_play);
                    holder.ib_play.setImageResource(R.mipmap.pause_btn);
                    try {
                        playSound(clips.getSongPath(), holder.ib_play);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return view;
    }

    public class Holder {
        TextView songname;
        TextView downloadablelink;
        TextView duration;
        ImageButton ib_delete, ib_play, mark, markfav,remove_favourite;
    }

    /**
     * Always creates a fresh MediaPlayer after stopSound has released any previous one. Failures
     * are printed and not thrown, so callers' catch blocks do not see them; the row shows play.
     */
    public void playSound(String path, final ImageButton current_button) {
        try {
            // Both branches create a new player. An existing one is first released through
            // stopSound.
            if (mp != null) {
                stopSound();
                mp = new MediaPlayer();
            } else {
                mp = new MediaPlayer();
            }
            mp.setDataSource(path);
            // Completion releases the player, clears mp and the current button, and resets the
            // finished row's icon to play.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();// releasing the memory
                    // Cleared, so the next tap on this row plays again.
                    MyMusicAdapter.mp = null;
                    setButton(null);


                    try {
                        // The shared MUSIC_PAGE_ADS counter goes up once per completed playback.
                        ApplicationConstants.MUSIC_PAGE_ADS++;
                        current_button.setImageResource(R.mipmap.small_play_btn);

                        if ((ApplicationConstants.MUSIC_PAGE_ADS >= 2)
                                && ApplicationConstants.MUSIC_PAGE_ADS != 4) {
                         
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
            // prepare blocks until the source is ready. A bad path fails here or in setDataSource
            // and goes to the catch below.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing plays, so the row shows play again.
            current_button.setImageResource(R.mipmap.small_play_btn);
            setButton(null);
        }
    }

    /**
     * Static so it can be called without an instance. Calling it with no player loaded does
     * nothing.
     */
    public static void stopSound() {
        try {
            if (mp != null) {

                mp.stop();
                mp.release();
 
                mp = null;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setButton(ImageButton btn) {
        this.current_button = btn;

    }

    private ImageButton getButton() {
        return this.current_button;
    }

    /**
     * Only "Yes" acts. The song's path is read by the position captured when the dialog opened,
     * and the row is removed only if the file exists, before the file is deleted.
     */
    private void deleteDialog(final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        File file_to_delete = new File(songList.get(position).getSongPath());
                        if (file_to_delete.exists()) {
                            songList.remove(position);
                            notifyDataSetChanged();
                            file_to_delete.delete();
                        }
                        break;

                }
            }
        };

        AlertDialog.Builder builder;
        // The Material light alert theme is used from Lollipop on, and the default on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage("Do you really want to delete this song?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    /**
     * Copies the file, then deletes the source. The target file is named after the last path
     * segment ending in ".mp3". If none matches, the name becomes the text "null". Returns
     * whether the song was moved.
     */
    private boolean moveFile(String path,String directory) {
        // Stays null when no segment ends in ".mp3". For "/sd/mymp3/x/a.mp3" the name is "a.mp3".
        String songname = null;
        String[] cutter = path.split("/");
        for (String cut : cutter) {
            if (cut.endsWith(".mp3")) {
                songname = cut;
            }
        }

        try {

            File afile = new File(path);
            // The target is built from external storage, "/mymp3/", the directory argument and the
            // name, so "favorites" gives "<external storage>/mymp3/favorites/a.mp3".
            File bfile = new File(Environment.getExternalStorageDirectory() + "/mymp3/"+directory+"/" + songname);

            InputStream inStream = new FileInputStream(afile);
            OutputStream outStream = new FileOutputStream(bfile);

            byte[] buffer = new byte[1024];

            int length;
            //copy the file content in bytes 
            while ((length = inStream.read(buffer)) > 0) {

                outStream.write(buffer, 0, length);

            }

            inStream.close();
            outStream.close();

            // The source is deleted only after the copy finished and both streams closed.
            afile.delete();
            return true;

        } catch (IOException e) {
            // Returns false on failure, so getView's listener keeps the row.
            e.printStackTrace();
            return false;
        }
    }
}
