/*
 * Static helpers for fonts, toasts, audio playback and song downloads. Two separate MediaPlayer
 * slots live in static fields: mp for playSound and stopSound, and mediaPlayer for playOnlineMusic
 * and playfromsdcardMusic, and each play call releases the earlier player of its own slot first.
 * Downloads go through the system DownloadManager, with the folder chosen from the directory saved
 * in UserCredentials and the returned id stored in SharedPreferences. cleanMediaPlayer releases
 * the players held by the adapter classes rather than the ones in this class, and the seek-bar
 * loop around seekUpdation is the only part that needs a Utility instance.
 */
package com.tortevan.mymp3.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortevan.mymp3.adapters.CustomListAdapterV2;
import com.tortevan.mymp3.adapters.FavouritesAdapterV2;
import com.tortevan.mymp3.adapters.MusicAdapterV2;
import com.tortevan.mymp3.adapters.MyDownloadsAdapterV2;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Utility {

    /**
     * Loaded from assets on first use and then shared by setFont and setFontV2.
     */
    static Typeface typeface = null;
    /**
     * The player used by playSound and stopSound; it is separate from mediaPlayer, so stopping one
     * slot leaves the other playing.
     */
    static MediaPlayer mp;
    /**
     * The player used by playOnlineMusic and playfromsdcardMusic; each of them calls
     * stopOnlineMusic before replacing it.
     */
    static MediaPlayer mediaPlayer;

    /**
     * The last seek bar passed to either play method; the run Runnable updates this one.
     */
    static SeekBar seek;
    private static Timer timer = null;
    private static TimerTask task;
    private static boolean pause = false;

    /**
     * A shared position in milliseconds that the timer task in playfromsdcardMusic increases on
     * each tick while pause is false.
     */
    static int progress = 0;


    /**
     * function to set font
     */
    public static void setFont(View v, Context con) {
        try {
            // A view that is not a TextView fails the cast, and the exception is only printed, so
            // the view keeps its font.
            TextView view = (TextView) v;

            if (typeface == null)
                typeface = Typeface.createFromAsset(con.getAssets(),
                        "fonts/KhmerUI.ttf");

            view.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function to set font
     */
    public static void setFontV2(View v, Context con) {
        try {
            // Works like setFont, but for CheckBox views, and uses the same cached typeface.
            CheckBox view = (CheckBox) v;
            if (typeface == null)
                typeface = Typeface.createFromAsset(con.getAssets(),
                        "fonts/KhmerUI.ttf");

            view.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void playSound(String path) {

        try {
            // A previous player is stopped and released before a new one is made, so playSound
            // never keeps more than one player.
            if (mp != null) {
                Utility.stopSound();
                mp = new MediaPlayer();

            } else
                mp = new MediaPlayer();

            // setDataSource and prepare run on the calling thread, and prepare blocks until the
            // source is ready; any failure is only printed and the sound does not start.
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();

                }
            });
            mp.prepare();
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopSound() {
        try {
            if (mp != null) {

                // A playing player is stopped; either way it is released and cleared.
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToast(Context con, String msg) {
        // Shown for Toast.LENGTH_SHORT; used for the download messages in DownloadFile and for the
        // playback failures in this class.
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Function to play online music
     */
    public static void playOnlineMusic(String url, final Context context, TextView view, SeekBar seekbar) {
        try {
            seek = seekbar;
            Uri myUri = Uri.parse(url); // initialize Uri here

            // Only IOException is caught here, so other exceptions thrown by setDataSource or
            // prepare reach the caller. A used or released player is never reused.
            stopOnlineMusic();
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setDataSource(context, myUri);
            // STREAM_MUSIC ties playback to the media volume; it is set before prepare so that it
            // applies to this track.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();

            mediaPlayer.start();

            // The bar's maximum is the track length in milliseconds, so progress values on it are
            // playback positions in milliseconds.
            seek.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.stop();

                    mediaPlayer.release();


                }
            });

        } catch (IOException e) {
            e.printStackTrace();

            showToast(context, "Corrupted file segments over internet");
        }
    }

    /**
     * Function to play music from the sd card
     */
    public static void playfromsdcardMusic(String url, final Context context, TextView view, final SeekBar seekbar) {
        try {
            seek = seekbar;
            Uri myUri = Uri.parse(url); // initialize Uri here

            stopOnlineMusic();
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setDataSource(context, myUri);
            mediaPlayer.prepare();

            mediaPlayer.start();

            // Unlike playOnlineMusic, no stream type is set here, so the player keeps its default.
            seekbar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.release();


                }
            });


            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            int duration = mediaPlayer
                                    .getDuration();
                            // The period is delay*10 ms, which is duration/100. For example, a 200
                            // 000 ms track gives delay 200 and a tick every 2 000 ms, each moving
                            // the bar, whose maximum is the duration, by the period. A track under
                            // a second gets no timer.
                            int delay = duration / 1000;
                            // The Timer runs this task on its own thread, so it posts to the seek
                            // bar to make setProgress run on the UI thread.
                            task = new TimerTask() {
                                @Override
                                public void run() {

                                    seekbar.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // While pause is true, ticks are skipped and progress
                                            // stays where it is.
                                            if (!pause) {
                                                progress += delay * 10;
                                                seekbar.setProgress(progress);
                                            }
                                        }
                                    });
                                }
                            };
                            // A track under 1000 ms gives delay 0, and Timer.schedule rejects a
                            // period of 0, so the timer is created only for a positive delay.
                            if (delay > 0) {
                                timer = new Timer();
                                timer.schedule(task, 0, delay * 10);
                            }
                        }
                    });


        } catch (IOException e) {
            e.printStackTrace();

            showToast(context, "Corrupted file segments");

        }
    }

    /**
     * Instance members, unlike the rest of the class; new Handler() binds to the Looper of the
     * thread that constructs the Utility object.
     */
    Handler seekHandler = new Handler();

    /**
     * Calls seekUpdation, which posts this same Runnable again, so each run sets up the next one a
     * second later.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation(seek);
        }
    };

    /**
     * Reads the position from the static mediaPlayer, so it must only run while that player
     * exists; every call schedules the next one 1000 ms later.
     */
    public void seekUpdation(SeekBar seek) {
        seek.setProgress(mediaPlayer.getCurrentPosition());
        seekHandler.postDelayed(run, 1000);
    }

    /**
     * Stop online music
     */
    public static void stopOnlineMusic() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Clearing the reference makes the next stopOnlineMusic call do nothing, and it
                // lets the play methods create a fresh player.
                mediaPlayer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * song_title becomes the file name and download_link must be the full address; the system
     * service does the transfer outside this process.
     */
    public static void downloadManager(Context context, String song_title, String download_link) {

        // Slashes become underscores, so AC/DC is saved as AC_DC.mp3 rather than as a file inside
        // a folder named AC.
        song_title = fileNameOf(song_title);

        DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(download_link);

        Log.i("New Download Link", download_link);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may use either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("MyMp3");
        request.setDescription("Download your favourite song");


        try {
            // getPath returns null when no choice is saved, so length() throws and the outer catch
            // picks the fallback folder.
            if (UserCredentials.getPath(context).length() > 0) {

                try {

                    /*
                     *Assign directory path
                     *according to user selection
                     *(from Android 10 a public directory must be a standard one,
                     *so the app's own folders are given as a file)
                     */
                    switch (UserCredentials.getPath(context)) {

                        case "music":

                            // When the app's folders are marked as created, the file goes straight
                            // into mymp3/music under external storage; otherwise the standard
                            // Music folder is used.
                            if(UserCredentials.getDirectoryCreatedStatus(context)) {
                                request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mymp3/music/" + song_title + ".mp3")));
                            }
                            else {
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, song_title + ".mp3");
                            }
                            break;
                        case "downloads":

                            if(UserCredentials.getDirectoryCreatedStatus(context)) {
                                request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mymp3/downloads/" + song_title + ".mp3")));
                            }
                            else {
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, song_title + ".mp3");
                            }
                            break;
                        // Any other saved value sets no destination, so the request keeps
                        // DownloadManager's default location.
                        default:
                            break;



                    }

                }
                catch (Exception e){
                    // The same fallback as the outer catch, used when reading the saved choice or
                    // setting the destination throws.
                    request.setDestinationInExternalPublicDir("/mymp3/downloads", song_title + ".mp3");

                }

            }else{
                request.setDestinationInExternalPublicDir("/mymp3/downloads", song_title + ".mp3");

            }
        }
        catch(Exception e)
        {
            // no saved path: fall back to the downloads directory
            request.setDestinationInExternalPublicDir("/mymp3/downloads", song_title + ".mp3");

        }

        // enqueue returns the id of the download. It is saved in DownloadIDS under
        // savedDownloadIds, which replaces the id of any earlier download.
        Long savedDownloadIds = downloadmanager.enqueue(request);
        SharedPreferences settings = context.getSharedPreferences("DownloadIDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("savedDownloadIds", savedDownloadIds);
        editor.commit();
    }

    /**
     * Returns null for a null name, and the later concatenation then turns a null title into the
     * file name null.mp3.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Stops, releases and clears the players kept in static fields of four adapters, but not mp or
     * mediaPlayer of this class. A single try covers all four, so an exception from one player
     * skips the adapters after it.
     */
    public static void cleanMediaPlayer(){

        try {

            if (MyDownloadsAdapterV2.mp != null) {
                MyDownloadsAdapterV2.mp.stop();
                MyDownloadsAdapterV2.mp.release();
                MyDownloadsAdapterV2.mp = null;

            }

            if (FavouritesAdapterV2.mp != null) {
                FavouritesAdapterV2.mp.stop();
                FavouritesAdapterV2.mp.release();
                FavouritesAdapterV2.mp = null;

            }

            if (MusicAdapterV2.mp != null) {
                MusicAdapterV2.mp.stop();
                MusicAdapterV2.mp.release();
                MusicAdapterV2.mp = null;

            }

            if (CustomListAdapterV2.mediaPlayer != null) {
                CustomListAdapterV2.mediaPlayer.stop();
                CustomListAdapterV2.mediaPlayer.release();
                CustomListAdapterV2.mediaPlayer = null;

            }
        }
        catch(Exception e){

            e.printStackTrace();
        }

    }



}
