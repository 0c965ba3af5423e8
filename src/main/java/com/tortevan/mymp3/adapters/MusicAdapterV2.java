/*
 * Binds a list of SongMetadata to RecyclerView rows that show name and length, each with play,
 * delete and favourite buttons. Play taps share one static MediaPlayer and one static current
 * button across every instance of this class, so starting a song releases the player this class
 * already holds, and only one row here is left showing pause. Delete asks for confirmation through
 * deleteDialog, then removes both the list entry and the file. Favourite copies the file into the
 * favorites folder under external storage through moveFile and drops the row only when that
 * succeeds. Each list change is followed by notifyDataSetChanged so the rows re-bind with fresh
 * positions.
 */
package com.tortevan.mymp3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortevan.mymp3.R;
import com.tortevan.mymp3.pojos.SongMetadata;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.UserCredentials;
import com.tortevan.mymp3.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MusicAdapterV2 extends RecyclerView.Adapter<MusicAdapterV2.CustomViewHolder> {
    private Context context;
    /**
     * The adapter's own list; the constructor copies the caller's entries into it, so removals
     * here leave the caller's list unchanged.
     */
    private ArrayList<SongMetadata> songList = new ArrayList<>();
    /**
     * Static player shared by every instance; null when nothing is loaded, set by playSound and
     * cleared by stopSound or when a song finishes.
     */
    public static MediaPlayer mp;
    /**
     * The play button now showing the pause icon, or null; because it is static, a tap in any
     * instance can reset the icon of a row playing from another.
     */
    private static ImageButton current_button = null;
    /**
     * Adapter position of the last play tap; delete and favourite taps set it back to -1.
     */
    public static int check_position = -1;
    /**
     * Position of the row last tapped, read from the holder when the tap happens.
     */
    private int position = -1;

    public MusicAdapterV2(Context context, int textViewResourceId,
                          ArrayList<SongMetadata> song_list) {
        this.context = context;
        songList.addAll(song_list);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.mymusicv2_list, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // clips is captured by the play listener, so each row's listener plays the song that was
        // bound to that row.
        SongMetadata clips = songList.get(i);

        //Set text views of the row
        customViewHolder.songname.setText(clips.getSongName());
        customViewHolder.duration.setText(clips.getSongLength());

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button carries its holder as a tag, set at the end of this method, so the
                // position is read at tap time, after any earlier removals, not at bind time.
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                position = holder.getPosition();
                Utility.cleanMediaPlayer();
                // v is the ib_play button itself, and findViewById on a view with that id returns
                // the view, so localPlay is v.
                final ImageButton localPlay = (ImageButton) v.findViewById(R.id.ib_play);
                check_position = position;
                // Three cases: another row is playing, so its icon goes back to play and this row
                // plays; this row is playing, so it stops and is cleared; nothing is playing, so
                // this row is marked and plays. Example: a tap on row 2 while row 0 plays gives
                // row 0 the play icon, row 2 the pause icon, and playSound replaces the player.
                if (getButton() != null) {
                    if (getButton() != localPlay) {
                        getButton().setImageResource(R.mipmap.small_play_btn);
                        setButton(localPlay);
                        getButton().setImageResource(R.mipmap.pause_btn);
                        try {
                            playSound(clips.getSongPath(), localPlay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        getButton().setImageResource(R.mipmap.small_play_btn);
                        try {
                            stopSound();
                            // Clearing the button lets the next tap on any row take the idle
                            // branch.
                            setButton(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setButton(localPlay);
                    localPlay.setImageResource(R.mipmap.pause_btn);
                    try {
                        playSound(clips.getSongPath(), localPlay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        //DELETE THE PARTICULAR SONG
        View.OnClickListener deleteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                position = holder.getPosition();
                check_position = -1;
                deleteDialog(position);
            }
        };
        //MOVE THE PARTICULAR SONG TO FAVOURITE SECTION
        View.OnClickListener markfavClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                position = holder.getPosition();
                check_position = -1;
                // A move is tried only when UserCredentials reports the directory as created;
                // otherwise a toast is shown and the list is unchanged.
                if (UserCredentials.getDirectoryCreatedStatus(context)) {
                    // The row is removed only when moveFile reports the song moved.
                    if (moveFile(songList.get(position).getSongPath(), "favorites")) {
                        // Removing and then notifying redraws all rows, so later taps read updated
                        // positions from their holders.
                        songList.remove(position);
                        notifyDataSetChanged();
                    }

                } else {
                    Utility.showToast(context, "Storage Permissions Problem");
                }
            }
        };
        // Tags are set on each bind so every click listener can recover the holder and its current
        // position.
        customViewHolder.ib_delete.setOnClickListener(deleteClickListener);
        customViewHolder.ib_delete.setTag(customViewHolder);
        customViewHolder.ib_play.setOnClickListener(clickListener);
        customViewHolder.ib_play.setTag(customViewHolder);
        customViewHolder.markfav.setOnClickListener(markfavClickListener);
        customViewHolder.markfav.setTag(customViewHolder);
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * A non-static inner class, so the constructor can reach the adapter's context to set fonts;
     * views are looked up once per inflated row.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView songname;
        TextView downloadablelink;
        TextView duration;
        ImageButton ib_delete, ib_play;
        ImageButton markfav, mark;

        public CustomViewHolder(View view) {
            super(view);
            this.songname = (TextView) view.findViewById(R.id.tv_song);
            this.downloadablelink = (TextView) view.findViewById(R.id.tv_link);
            this.duration = (TextView) view.findViewById(R.id.tv_duration);
            this.ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
            this.ib_play = (ImageButton) view.findViewById(R.id.ib_play);
            this.markfav = (ImageButton) view.findViewById(R.id.markfav);
            this.mark = (ImageButton) view.findViewById(R.id.ib_addto_list);
            Utility.setFont(songname, context);
            Utility.setFont(duration, context);
        }
    }

    /**
     * Accessors for the static current_button; playSound's parameter of the same name hides the
     * field, so code there goes through these.
     */
    private void setButton(ImageButton btn) {
        current_button = btn;
    }

    private ImageButton getButton() {
        return current_button;
    }

    /**
     * Releases any previous player and builds a new one for path. prepare() blocks the calling
     * thread until the file is ready. Errors are only printed, so callers never see a failure;
     * the row shows play again.
     */
    public void playSound(String path, final ImageButton current_button) {
        try {
            // An existing player is stopped and released before a new one is made, so only one
            // player from this class is alive.
            if (mp != null) {
                stopSound();
                mp = new MediaPlayer();

            } else {
                mp = new MediaPlayer();
            }
            mp.setDataSource(path);
            // The listener's mp parameter is the finished player and hides the static field, which
            // is why the field is named through the class.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                    // Cleared, so the next tap on this row plays again.
                    MusicAdapterV2.mp = null;
                    setButton(null);
                    try {
                        // Counts each song that plays to the end.
                        ApplicationConstants.FAVOURITES_PAGE_ADS++;
                        current_button.setImageResource(R.mipmap.small_play_btn);
                        if ((ApplicationConstants.FAVOURITES_PAGE_ADS >= 2) && (ApplicationConstants.FAVOURITES_PAGE_ADS != 3)) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // prepare must finish before start; a missing or unreadable path throws here and lands
            // in the catch below.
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
     * Static, so it can be called without an adapter; it does nothing when no player exists, and
     * nulling the field makes the next playSound build a fresh player.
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

    /**
     * position is fixed when the dialog opens; both buttons share one listener, and only the
     * positive button acts.
     */
    private void deleteDialog(final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        File file_to_delete = new File(songList.get(position)
                                .getSongPath());
                        // If the file is already gone, the row stays and nothing changes.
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
        // The Material light alert theme exists from API 21 on; older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage("Do you really want to delete this song?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();
    }

    /**
     * Moves by copying, then deleting the source. The name is the last path segment ending in
     * ".mp3", e.g. "/sdcard/x/song.mp3" becomes <external storage>/mymp3/favorites/song.mp3. With
     * no such segment the target file is named "null". Returns whether the song was moved.
     */
    private boolean moveFile(String inputPath, String directory) {
        String songname = null;
        String[] cutter = inputPath.split("/");
        // The loop keeps the last match, so for "/a.mp3/b.mp3" the name is "b.mp3".
        for (String cut : cutter) {
            if (cut.endsWith(".mp3")) {
                songname = cut;
            }
        }
        try {
            File afile = new File(inputPath);
            File bfile = new File(Environment.getExternalStorageDirectory() + "/mymp3/" + directory + "/" + songname);

            InputStream inStream = new FileInputStream(afile);
            // FileOutputStream fails when the target folder does not exist; that IOException makes
            // the method return false and the source stays.
            OutputStream outStream = new FileOutputStream(bfile);

            byte[] buffer = new byte[1024];

            int length;
            //copy the file content in bytes
            while ((length = inStream.read(buffer)) > 0) {

                outStream.write(buffer, 0, length);

            }

            inStream.close();
            outStream.close();

            //delete the original file
            afile.delete();
            // True is returned once both streams are closed, whatever delete reported.
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
