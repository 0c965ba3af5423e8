/*
 * Tests PlayMusicActivity opened directly from an intent carrying link, song, check, time and
 * screen extras. open builds and idles the activity. play registers a 200 s media entry with a 100
 * ms preparation delay, taps play, and waits for the worker to set play to 1 and for the seek bar
 * to move, then checks the player's source and state. The cases cover a local file, a site link
 * streamed with the site host in front, a stream too short to move the bar, sharing and
 * downloading the full address, and the download button hidden when opened from the downloads
 * screen.
 */
package com.tortevan.mymp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** The player screen, started by an intent with its extras. */
@RunWith(RobolectricTestRunner.class)
public class PlayMusicActivityTest {
    /**
     * A site-relative path; the tests expect the activity to put the site host in front of it.
     */
    static final String LINK = "/load/Zp0cW7hN1sE/River_Of_Love_(HipSong.Com).mp3";
    /**
     * A path on external storage, used as the data source unchanged when check is "ex".
     */
    static final String FILE = "/sdcard/mymp3/music/River Of Love.mp3";

    /**
     * check selects the source kind ("ex" for a file, "site" for a link) and screen names the list
     * that opened the player; song and time are the texts the screen is expected to show.
     */
    private PlayMusicActivity open(String link, String check, String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity.class)
                .putExtra("link", link).putExtra("song", "River Of Love").putExtra("check", check)
                .putExtra("time", "3:20").putExtra("screen", screen);
        PlayMusicActivity activity = Robolectric.buildActivity(PlayMusicActivity.class, intent).setup().get();
        Driver.idle();
        return activity;
    }

    /** Taps play; once the player thread is done, lets the 100 ms preparation pass. */
    private void play(PlayMusicActivity activity, String source) {
        // MediaInfo(200000, 100) is a 200 s track that takes 100 ms to prepare, long enough for
        // the bar to show progress.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(200000, 100));
        activity.findViewById(R.id.ib_playmusic).performClick();
        // waitFor keeps running the main looper while the worker thread starts playback.
        Driver.waitFor(() -> activity.play == 1);
        // Moves the looper clock past the preparation delay so the player becomes prepared and
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SeekBar seek = (SeekBar) activity.findViewById(R.id.seekBar);
        // The bar moves only after playback starts, so the position is polled instead of read
        // once.
        Driver.waitFor(() -> seek.getProgress() > 0);
        assertEquals(DataSource.toDataSource(source), shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(seek.getProgress() > 0);
    }

    @Test
    public void showsTheSongAndPlaysTheLocalFileUntilASecondTap() {
        PlayMusicActivity activity = open(FILE, "ex", "music");
        assertEquals(Arrays.asList("Now playing", "River Of Love", "3:20"), Driver.texts(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_download).getVisibility());

        play(activity, FILE);
        // A second tap stops playback: the player is released to null and the bar goes back to 0.
        activity.findViewById(R.id.ib_playmusic).performClick();
        assertNull(activity.mediaPlayer);
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void streamsASiteLinkUntilBackClosesTheScreen() {
        PlayMusicActivity activity = open(LINK, "site", "music");
        // The stream's data source must be the host plus LINK, not the bare path.
        play(activity, "http://hipsong.net" + LINK);

        // Back must release the player as well as finish the screen.
        activity.onBackPressed();
        assertNull(activity.mediaPlayer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStreamUnderASecondPlaysWithTheBarStill() {
        PlayMusicActivity activity = open(LINK, "site", "music");
        // A 900 ms track is under one second; playback starts but the bar is expected to stay at
        // 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://hipsong.net" + LINK), new ShadowMediaPlayer.MediaInfo(900, 100));
        activity.findViewById(R.id.ib_playmusic).performClick();
        Driver.waitFor(() -> activity.play == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void shareAndDownloadUseTheSongsAddress() {
        PlayMusicActivity activity = open(LINK, "site", "music");
        activity.findViewById(R.id.ib_share).performClick();
        // Share goes through a chooser; the wrapped intent's text must end with the full song
        // address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://hipsong.net" + LINK));

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Download ids run on across tests: a first request tells the next one.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://hipsong.net/"))) + 1;
        // The tap adds the second request, whose id is the one predicted above from the probe
        // request.
        activity.findViewById(R.id.ib_download).performClick();
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertEquals("http://hipsong.net" + LINK, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }

    @Test
    public void downloadsScreenHidesTheDownloadButton() {
        PlayMusicActivity activity = open(FILE, "ex", "downloads");
        // Opened from the downloads screen, the download button is hidden; INVISIBLE keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_download).getVisibility());
    }
}
