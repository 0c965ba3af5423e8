package com.tortevan.mymp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import site.SongSite;

/**
 * The start (not a test): serves the song site's stand-in, launches MainActivity as the launcher
 * would, lets the user grant storage, and prints the screen's texts. With -Dsearch=words it also
 * searches the site and prints the screen again. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SongSite.serve();
        MainActivity activity = Driver.launch();
        Driver.answerStorage(activity, true);
        print("MainActivity", activity);
        String query = System.getProperty("search");
        if (query != null) {
            Driver.search(activity, query);
            print("search \"" + query + "\"", activity);
        }
    }

    private static void print(String heading, MainActivity activity) {
        System.out.println("== " + heading);
        for (String text : Driver.texts(activity)) {
            System.out.println(text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
