/*
 * A RecyclerView adapter that lists songs, one row per position across three parallel lists
 * (names, links, lengths), and lets each row stream its song through one shared static MediaPlayer
 * or start a download of it. Both actions build the same address from the row's link and name,
 * with spaces turned into underscores and a fixed suffix added. Download state lives in the static
 * checklist: a click sets the row's flag false, and the DownloadNotifier receiver sets the flag of
 * check_download_position back to true when the finished download id matches the one saved in
 * preferences, then redraws the adapter held in adapterV2. Play state lives in current_button:
 * tapping the selected button stops playback, and tapping another row's button switches to that
 * row.
 */
package com.tortevan.mymp3.adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortevan.mymp3.R;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.Utility;

import java.util.ArrayList;

public class CustomListAdapterV2 extends RecyclerView.Adapter<CustomListAdapterV2.CustomViewHolder> {

    /**
     * One flag per row, where true means a download may start. It is static so the static
     * DownloadNotifier can reach it without an adapter instance, and each new adapter replaces it.
     */
    public static ArrayList<Boolean> checklist;
    private ArrayList listData;
    private ArrayList lengthsData;
    private ArrayList linksData;
    /**
     * Each created view holder appends its download button here. It grows with the number of
     * holders created, not with the number of rows, and every constructor empties it.
     */
    public static ArrayList<ImageButton> downloadsRef = new ArrayList<ImageButton>();
    private Context globalcontext;
    /**
     * Only the most recently clicked row is kept, so the receiver frees just that row when a
     * download finishes.
     */
    public static int check_download_position = -1;
    /**
     * The play button currently showing the pause icon; null means no row is selected.
     */
    private ImageButton current_button = null;
    public int pos = -1;
    private boolean check = true;
    public int check_position = -1;
    /**
     * This is the media player for playing Online Mp3 Songs
     */

    public static MediaPlayer mediaPlayer = null;


    /**
     * The most recently constructed adapter, which the receiver redraws once a download finishes.
     */
    static CustomListAdapterV2 adapterV2;

    public CustomListAdapterV2(Context context, ArrayList listData,
                               ArrayList links, ArrayList songLength) {
        this.listData = listData;
        this.lengthsData = songLength;
        this.checklist = new ArrayList<>();
        this.linksData = links;
        this.globalcontext = context;
        downloadsRef.clear();
        adapterV2 = this;
        // The flags are sized from links, so the lists are expected to be equally long; three
        // links give [true, true, true].
        for (int i = 0; i < links.size(); i++) {
            checklist.add(true);
        }



    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.songs_listv2, null);
        CustomViewHolder viewHolder = new CustomViewHolder(layoutView);
        try {
            // The second argument is the view type, not a position, so with one view type this
            // reads row 0's flag. An empty checklist throws, and the catch absorbs it;
            // onBindViewHolder sets the real icon later anyway.
            if (checklist.get(i))
                viewHolder.download.setImageResource(R.mipmap.footer_download);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        final String song_name = String.valueOf(listData.get(i));
        customViewHolder.songname.setText(song_name);
        final String length = String.valueOf(lengthsData.get(i));
        // String.valueOf turns a null entry into "null", so both an empty length and a missing one
        // show "Unknown".
        if (!(length.length() == 0) && !(length == null) && !(length.equals("null")))
            customViewHolder.duration.setText(String.valueOf(lengthsData.get(i)));
        else
            customViewHolder.duration.setText("Unknown");
        customViewHolder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // A non-String element throws ClassCastException here, and the catch below
                    // reports it as "Unable to download".
                    String link = ((String) listData.get(i)).replaceAll(" ", "_");
                    // For link "base" and name "My Song", the name becomes My_Song, giving
                    // "base/My_Song_(HipSong.Com).mp3". The second replaceAll also converts any
                    // spaces in the link part.
                    String name = String.valueOf(linksData.get(i)) + "/"
                            + link + "_(HipSong.Com).mp3";
                    name = name.replaceAll(" ", "_");
                    check_download_position = i;
                    // Looked up from the clicked view itself, so this is the tapped button, even
                    // inside a recycled holder.
                    ImageButton localDownload = (ImageButton) v.findViewById(R.id.ib_footerdownload);
                    Glide.with(globalcontext).load("http://media.example/android/download_3.gif").diskCacheStrategy(DiskCacheStrategy.ALL).into(localDownload);
                    localDownload.setClickable(false);
                    Log.i("List Data : ", listData.get(i) + " " + i);
                    Log.i("List Name : ", name + " " + i);
                    Utility.downloadManager(globalcontext, (String) listData.get(i), name);
                    // Row i's flag now says its download is under way.
                    checklist.set(i, false);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utility.showToast(globalcontext, "Unable to download");
                }
            }
        });
        customViewHolder.downloadablelink.setText(String.valueOf(linksData.get(i)));
        // Each bind shows the row's own flag: a free row gets the download icon back, a row
        // downloading gets the animation, and only a free row takes clicks (setOnClickListener
        // above makes every row clickable).
        if (checklist.get(i)) {
            // Clearing cancels any pending GIF load into this recycled view, so the loop cannot
            // later overwrite the static icon.
            Glide.clear(customViewHolder.download);
            customViewHolder.download.setImageResource(R.mipmap.footer_download);
        } else {
            Glide.with(globalcontext).load("http://media.example/android/download_3.gif").diskCacheStrategy(DiskCacheStrategy.ALL).into(customViewHolder.download);
        }
        // setClickable runs after setOnClickListener, which makes every row clickable, so this
        // line decides the final state.
        customViewHolder.download.setClickable(checklist.get(i));

        /**
         * Onclick listener for play
         */
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The holder comes from the tag set at the end of binding, so the position is read
                // at click time rather than captured at bind time.
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                // The link is taken from this current position, but song_name was captured at bind
                // time, so the two can come from different rows if the list has shifted since.
                pos = holder.getPosition();
                check_position = pos;
                Utility.cleanMediaPlayer();
                ImageButton localPlay = (ImageButton) v.findViewById(R.id.ib_play);
                if (customViewHolder.loading == null) {
                    Utility.showToast(globalcontext, "null");
                }
                String link = song_name.replaceAll(" ", "_");
                // The URL is built in the same way as the download address, then passed as the
                // data source.
                String name = String.valueOf(linksData.get(pos)) + "/"
                        + link + "_(HipSong.Com).mp3";
                name = name.replaceAll(" ", "_");


                /**
                 * When A Play Button Is Already Selected
                 */
                if (getButton() != null) {
                    /**
                     * When Selected Play Button On The Row Is Other
                     */
                    if (getButton() != localPlay) {

                        getButton().setImageResource(R.mipmap.small_play_btn);
                        setButton(localPlay);
                        getButton().setImageResource(R.mipmap.pause_btn);
                        try {
                            // A new button is selected before playback starts, so the icons
                            // already show the switch even if preparing fails.
                            playOnlineUrl(name, localPlay, customViewHolder.loading);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Utility.showToast(globalcontext, "Your Country Restricted File");

                        }
                    } else {
                        // Stopping The Current Music
                        getButton().setImageResource(R.mipmap.small_play_btn);
                        try {
                            // setButton(null) is skipped when stopMusic throws, so the button
                            // stays selected.
                            stopMusic();
                            setButton(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else { // Playing Song For First Time Or Else This Case Is
                    // Used For Selecting The Play/Pause Button
                    setButton(localPlay);
                    localPlay.setImageResource(R.mipmap.pause_btn);
                    try {

                        playOnlineUrl(name, localPlay, customViewHolder.loading);
                    } catch (Exception e) {
                        e.printStackTrace();


                        Utility.showToast(globalcontext, "Your Country Restricted File");

                    }


                }
            }
        };

        // One listener per bind, and it reads its row from the tag rather than from i.
        customViewHolder.play.setOnClickListener(playClickListener);
        customViewHolder.play.setTag(customViewHolder);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * It is an inner class so the constructor can use the adapter's globalcontext for fonts.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView songname;
        TextView loading;
        TextView downloadablelink;
        TextView duration;
        ImageButton download;
        ImageButton play;

        public CustomViewHolder(View view) {
            super(view);


            songname = (TextView) view.findViewById(R.id.tv_song);
            loading = (TextView) view.findViewById(R.id.tv_buffer);
            downloadablelink = (TextView) view.findViewById(R.id.tv_link);
            duration = (TextView) view.findViewById(R.id.tv_duration);
            play = (ImageButton) view.findViewById(R.id.ib_play);
            download = (ImageButton) view.findViewById(R.id.ib_footerdownload);
            Utility.setFont(duration, globalcontext);
            Utility.setFont(songname, globalcontext);
            Utility.setFont(loading, globalcontext);

            downloadsRef.add(download);
        }
    }

    private void setButton(ImageButton btn) {
        current_button = btn;
    }

    private ImageButton getButton() {
        return current_button;
    }


    /**
     * This is the method for playing the Online Song
     *
     * @param name           - This Is The URL Of The Song
     * @param current_button - The Play Button On The List
     * @throws Exception
     */
    private void playOnlineUrl(String name, final ImageButton current_button, final TextView loading) throws Exception {


        // Each play creates a fresh player, and any old one is stopped and released first through
        // stopMusic.
        try {
            if (mediaPlayer != null) {
                stopMusic();
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer = new MediaPlayer();
            }
            // If setDataSource fails, the player stays in the idle state, where prepareAsync
            // throws IllegalStateException. The outer catch then restores the play icon.
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(name);
            } catch (Exception exc) {
                exc.printStackTrace();
                Utility.showToast(globalcontext, "Your Country Restricted File");
                loading.setVisibility(View.GONE);
            }


            // prepareAsync returns at once, so the loading label stays visible until onPrepared
            // starts playback and hides it.
            mediaPlayer.prepareAsync();
            loading.setVisibility(View.VISIBLE);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    loading.setVisibility(View.GONE);


                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        loading.setVisibility(View.GONE);
                        // Each finished song adds one to this shared counter before the row's icon
                        // is reset.
                        ApplicationConstants.MAIN_PAGE_ADS++;
                        current_button.setImageResource(R.mipmap.small_play_btn);
                        // Cleared, so the next tap on this row plays again.
                        setButton(null);
                        if ((ApplicationConstants.MAIN_PAGE_ADS) >= 2
                                && (ApplicationConstants.MAIN_PAGE_ADS) != 4) {
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.setVisibility(View.GONE);
                    }


                }
            });
        } catch (Exception ex) {
            // If any step fails, the method toasts, hides the loading label and puts the play icon
            // back, but current_button stays set.
            ex.printStackTrace();
            Utility.showToast(globalcontext, "Your Country Restricted File");
            loading.setVisibility(View.GONE);
            try {
                current_button.setImageResource(R.mipmap.small_play_btn);
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showToast(globalcontext, "Your Country Restricted File");
                loading.setVisibility(View.GONE);
            }
        }

    }

    /**
     * This Is The Method For Stopping The Current Song When The Other Is Played
     *
     * @throws Exception
     */
    private void stopMusic() throws Exception {
        // The player is stopped only while it is playing, but it is always reset and released.
        // Setting it to null makes the next playOnlineUrl build a new player.
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * This Is The Broadcast Receiver To Listen For The Download
     */
    public static class DownloadNotifier extends BroadcastReceiver {

        /**
         * This Is The Downloader OBject To Listen To When The File Is Downloaded
         *
         * @param context - Context For The Receiver
         * @param intent  - Intent For The Receiver
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If no id was saved, the default 0 is used, and it matches no real download.
                SharedPreferences downloadsPref = context.getSharedPreferences("DownloadIDS", Context.MODE_PRIVATE);
                long download = downloadsPref.getLong("savedDownloadIds", 0);
                // If the intent has no extras, this throws NullPointerException, which the catch
                // swallows.
                Long downloaded_id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

                // The Long is unboxed for the comparison, so the ids are compared by value.
                if (download == downloaded_id) {
                    // This frees the recorded row again, then redraws the most recently built
                    // adapter.
                    checklist.set(check_download_position, true);
                    // If no download was clicked, the position is -1 and set throws before this
                    // line runs; the catch then hides the error.
                    adapterV2.notifyDataSetChanged();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }
}
