package com.tortevan.mymp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import site.SongSite;

/** Tests that search the song site's stand-in from a started MainActivity with storage granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnSongSite {
    private static HttpServer site;
    MainActivity main;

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
        main = Driver.launch();
        Driver.answerStorage(main, true);
    }

    /** The request of the download whose id the app saved last. */
    DownloadManager.Request savedDownload() {
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(manager).getRequest(main.getSharedPreferences("DownloadIDS", 0).getLong("savedDownloadIds", -1));
    }
}
