package com.tortevan.mymp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.sun.net.httpserver.HttpServer;
import com.tortevan.mymp3.adapters.CustomListAdapterV2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import site.SongSite;

/** Search, stream and download, through the song site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static final String RIVER = "http://hipsong.net/load/aX3rT9LmQ2w/Love_By_The_River_(HipSong.Com).mp3";
    static final String LOVE = "http://hipsong.net/load/Zp0cW7hN1sE/River_Of_Love_(HipSong.Com).mp3";
    private static HttpServer site;
    private MainActivity activity;

    @BeforeClass
    public static void serve() throws Exception {
        site = SongSite.serve();
    }

    @AfterClass
    public static void stop() {
        site.stop(0);
    }

    @Before
    public void launch() {
        activity = Driver.launch();
        Driver.answerStorage(activity, true);
    }

    @Test
    public void queryListsTheMatchingSongs() {
        Driver.search(activity, "river love");

        assertEquals(Arrays.asList("Love By The River", "4:05", "http://hipsong.net/load/aX3rT9LmQ2w"),
                Driver.texts(Driver.row(activity, 0), new ArrayList<String>()));
        assertEquals(Arrays.asList("River Of Love", "3:20", "http://hipsong.net/load/Zp0cW7hN1sE"),
                Driver.texts(Driver.row(activity, 1), new ArrayList<String>()));
        assertNull(Driver.row(activity, 2));
        assertFalse(((MaterialSearchView) activity.findViewById(R.id.search_view)).isSearchOpen());
    }

    @Test
    public void queriesThatFindNothingSaySo() {
        Driver.search(activity, "");
        assertEquals("Please enter song name to search", ShadowToast.getTextOfLatestToast());

        Driver.search(activity, "river of no return");
        assertEquals("No song available", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Driver.search(activity, "river");
        assertEquals("Internet not Reachable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStreamsTheSongAndSwitchesAndStops() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RIVER), new ShadowMediaPlayer.MediaInfo(200000, 500));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOVE), new ShadowMediaPlayer.MediaInfo(200000, 500));
        Driver.search(activity, "river love");
        View first = Driver.row(activity, 0);

        Driver.click(first, R.id.ib_play);
        assertEquals(DataSource.toDataSource(RIVER), shadowOf(CustomListAdapterV2.mediaPlayer).getDataSource());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_buffer).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(CustomListAdapterV2.mediaPlayer.isPlaying());
        assertEquals(View.GONE, first.findViewById(R.id.tv_buffer).getVisibility());

        View second = Driver.row(activity, 1);
        Driver.click(second, R.id.ib_play);
        assertEquals(DataSource.toDataSource(LOVE), shadowOf(CustomListAdapterV2.mediaPlayer).getDataSource());
        Driver.click(second, R.id.ib_play);
        assertNull(CustomListAdapterV2.mediaPlayer);
    }

    @Test
    public void downloadEnqueuesTheSongAndItsCompletionMarksTheRow() {
        Driver.search(activity, "river love");
        View first = Driver.row(activity, 0);
        Driver.click(first, R.id.ib_footerdownload);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = activity.getSharedPreferences("DownloadIDS", 0).getLong("savedDownloadIds", -1);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(RIVER, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/mymp3/downloads/Love By The River.mp3"));
        assertFalse(first.findViewById(R.id.ib_footerdownload).isClickable());
        assertFalse(CustomListAdapterV2.checklist.get(0));

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Driver.idle();
        assertTrue(CustomListAdapterV2.checklist.get(0));
    }
}
