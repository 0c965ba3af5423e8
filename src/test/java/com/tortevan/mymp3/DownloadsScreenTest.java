/*
 * Runs the shared tests of SongScreenTest on the Downloads screen, naming its bottom-bar item,
 * activity class, folder, the folder "favorites" given as moveTo, and its adapter's static player.
 */
package com.tortevan.mymp3;

import android.media.MediaPlayer;

import com.tortevan.mymp3.adapters.MyDownloadsAdapterV2;

public class DownloadsScreenTest extends SongScreenTest {

    @Override
    int barItem() {
        return R.id.linear_downloads;
    }

    @Override
    Class<? extends SongsActivity> screenClass() {
        return MyDownloadsActivity.class;
    }

    @Override
    String folder() {
        return "downloads";
    }

    @Override
    String moveTo() {
        return "favorites";
    }

    @Override
    MediaPlayer player() {
        return MyDownloadsAdapterV2.mp;
    }
}
