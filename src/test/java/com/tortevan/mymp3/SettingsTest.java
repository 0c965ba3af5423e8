/*
 * Tests SettingsActivity, opened from MainActivity's bottom bar, and the disclaimer page it opens,
 * with storage granted and the site served by OnSongSite. openSettings taps the bar item and
 * starts the requested activity with Driver.follow. downloadDestination downloads the first search
 * result and reads back the saved request's destination. The first case checks that the chosen
 * folder is shown on each opening and decides where downloads go. The second checks the page load,
 * link handling, the progress dialog's timed close, and leaving through the up button or right
 * away.
 */
package com.tortevan.mymp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The Settings screen and the disclaimer page it opens. */
public class SettingsTest extends OnSongSite {

    private SettingsActivity openSettings() {
        main.findViewById(R.id.linear_settings).performClick();
        // Each call builds a new SettingsActivity, so its boxes show only what was saved.
        return Driver.follow(main, SettingsActivity.class);
    }

    /** Where the download of the search's first result goes. */
    private String downloadDestination() {
        // Each call makes a new download, and savedDownload reads the last id stored, so the path
        // belongs to this tap.
        Driver.click(Driver.row(main, 0), R.id.ib_footerdownload);
        return shadowOf(savedDownload()).getDestination().getPath();
    }

    @Test
    public void chosenLocationTakesTheDownloadsAndShowsAgain() {
        // The search runs first so row 0 exists for the downloads below; "rain" must list Morning
        // Rain first.
        Driver.search(main, "rain");
        SettingsActivity settings = openSettings();
        CheckBox music = (CheckBox) settings.findViewById(R.id.cb_music);
        CheckBox downloads = (CheckBox) settings.findViewById(R.id.cb_downloads);
        // With no choice made yet, downloads shows as chosen.
        assertTrue(downloads.isChecked());

        music.performClick();
        assertTrue(music.isChecked());
        assertFalse(downloads.isChecked());
        // The new choice applies to the main screen already open, without restarting it.
        assertTrue(downloadDestination().endsWith("/mymp3/music/Morning Rain.mp3"));

        settings = openSettings();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_music)).isChecked());
        settings.findViewById(R.id.cb_downloads).performClick();
        assertTrue(downloadDestination().endsWith("/mymp3/downloads/Morning Rain.mp3"));
        assertTrue(((CheckBox) openSettings().findViewById(R.id.cb_downloads)).isChecked());
    }

    @Test
    public void disclaimerLoadsTheSiteAndUpCloses() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.tv_disclaimer).performClick();
        WebsiteActivity website = Driver.follow(settings, WebsiteActivity.class);

        WebView webView = (WebView) website.findViewById(R.id.wb_loadwebsite);
        assertEquals("http://hipsong.net", shadowOf(webView).getLastLoadedUrl());
        // A link inside the page is taken by the client and loaded in the same web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://hipsong.net/q/rain.htm"));
        assertEquals("http://hipsong.net/q/rain.htm", shadowOf(webView).getLastLoadedUrl());

        // The progress dialog shows while the page loads and closes within four seconds of looper
        // time.
        assertTrue(website.mProgressHUD.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(website.mProgressHUD.isShowing());

        // The up button finishes the page.
        shadowOf(website).clickMenuItem(android.R.id.home);
        assertTrue(website.isFinishing());

        // Leaving at once must still dismiss the dialog; the later four-second idle runs any close
        // still pending after the page is destroyed.
        ActivityController<WebsiteActivity> leftAtOnce = Robolectric.buildActivity(WebsiteActivity.class).setup();
        leftAtOnce.pause().stop().destroy();
        assertFalse(leftAtOnce.get().mProgressHUD.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
