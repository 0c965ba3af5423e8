/*
 * Tests search, streaming and downloading from MainActivity against the local HTTP site that
 * OnSongSite serves, with storage granted. Driver.search types a query and waits for the progress
 * dialog to close. Driver.row lays out the list and Driver.texts reads a row's texts. The cases
 * check the listed results, the toasts for empty, unmatched and offline queries, switching and
 * stopping a stream through the adapter's static player, and a download's request, button state
 * and completion broadcast.
 */
package com.tortevan.mymp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.tortevan.mymp3.adapters.CustomListAdapterV2;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Search, stream and download, through the song site's stand-in. */
public class SearchTest extends OnSongSite {
    /**
     * The full addresses of the two songs; player sources and download requests are compared with
     * them.
     */
    static final String RIVER = "http://hipsong.net/load/aX3rT9LmQ2w/Love_By_The_River_(HipSong.Com).mp3";
    static final String LOVE = "http://hipsong.net/load/Zp0cW7hN1sE/River_Of_Love_(HipSong.Com).mp3";

    @Test
    public void queryListsTheMatchingSongs() {
        Driver.search(main, "river love");

        // Each row shows the name, the length and the address up to the song's id, in the order
        // the site lists them.
        assertEquals(Arrays.asList("Love By The River", "4:05", "http://hipsong.net/load/aX3rT9LmQ2w"),
                Driver.texts(Driver.row(main, 0), new ArrayList<String>()));
        assertEquals(Arrays.asList("River Of Love", "3:20", "http://hipsong.net/load/Zp0cW7hN1sE"),
                Driver.texts(Driver.row(main, 1), new ArrayList<String>()));
        // Only two songs match, so no third row is laid out.
        assertNull(Driver.row(main, 2));
        // Submitting a query also closes the search view.
        assertFalse(((MaterialSearchView) main.findViewById(R.id.search_view)).isSearchOpen());

        RecyclerView.Adapter shown = main.mRecyclerView.getAdapter();
        Driver.search(main, "love");
        // The earlier adapter still holds 2 items while the list now shows 3, so a new search sets
        // a new adapter instead of changing the old one.
        assertEquals(2, shown.getItemCount());
        assertEquals(3, main.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void queriesThatFindNothingSaySo() {
        Driver.search(main, "");
        // An empty query is refused with a toast.
        assertEquals("Please enter song name to search", ShadowToast.getTextOfLatestToast());

        Driver.search(main, "river of no return");
        assertEquals("No song available", ShadowToast.getTextOfLatestToast());

        // With no active network, isConnectingToInternet returns false, and the offline toast is
        // expected instead of results.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Driver.search(main, "river");
        assertEquals("Internet not Reachable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStreamsTheSongAndSwitchesAndStops() {
        // Both tracks take 500 ms to prepare, so the buffering label is visible before playback
        // starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RIVER), new ShadowMediaPlayer.MediaInfo(200000, 500));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOVE), new ShadowMediaPlayer.MediaInfo(200000, 500));
        Driver.search(main, "river love");
        View first = Driver.row(main, 0);

        Driver.click(first, R.id.ib_play);
        // The adapter holds one static player for all rows.
        assertEquals(DataSource.toDataSource(RIVER), shadowOf(CustomListAdapterV2.mediaPlayer).getDataSource());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_buffer).getVisibility());
        // Once the 500 ms preparation passes, playback starts and the buffering label is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(CustomListAdapterV2.mediaPlayer.isPlaying());
        assertEquals(View.GONE, first.findViewById(R.id.tv_buffer).getVisibility());

        View second = Driver.row(main, 1);
        // Tapping another row switches the shared player to that song; tapping the same row again
        // releases the player to null.
        Driver.click(second, R.id.ib_play);
        assertEquals(DataSource.toDataSource(LOVE), shadowOf(CustomListAdapterV2.mediaPlayer).getDataSource());
        Driver.click(second, R.id.ib_play);
        assertNull(CustomListAdapterV2.mediaPlayer);
    }

    @Test
    public void downloadEnqueuesTheSongAndItsCompletionMarksTheRow() {
        Driver.search(main, "river love");
        View first = Driver.row(main, 0);
        Driver.click(first, R.id.ib_footerdownload);

        // savedDownload finds the request by the id the app stored in the DownloadIDS preferences.
        DownloadManager.Request request = savedDownload();
        assertEquals(RIVER, shadowOf(request).getUri().toString());
        // With the default setting, the file goes to mymp3/downloads under the row's song name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/mymp3/downloads/Love By The River.mp3"));
        assertFalse(first.findViewById(R.id.ib_footerdownload).isClickable());
        main.mRecyclerView.getAdapter().notifyDataSetChanged();
        // After a rebind only the downloading row stays disabled, so the state is kept per
        // position and not on the reused view.
        assertFalse(Driver.row(main, 0).findViewById(R.id.ib_footerdownload).isClickable());
        assertTrue(Driver.row(main, 1).findViewById(R.id.ib_footerdownload).isClickable());

        // The broadcast carries the saved request's id; after the looper runs, checklist holds
        // true for both rows and the first row's button works again.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        Driver.idle();
        assertEquals(Arrays.asList(true, true), CustomListAdapterV2.checklist);
        assertTrue(Driver.row(main, 0).findViewById(R.id.ib_footerdownload).isClickable());
    }
}
