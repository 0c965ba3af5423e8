package com.tortevan.mymp3;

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
}
