/*
 * Runs the shared tests of SongScreenTest on the My Music screen, naming its bottom-bar item,
 * activity class, folder, the folder "favorites" given as moveTo, and its adapter's static player.
 */
package com.tortevan.mymp3;

import android.media.MediaPlayer;

import com.tortevan.mymp3.adapters.MusicAdapterV2;

public class MyMusicScreenTest extends SongScreenTest {

    @Override
    int barItem() {
        return R.id.linear_music;
    }

    @Override
    Class<? extends SongsActivity> screenClass() {
        return MyMusicActivity.class;
    }

    @Override
    String folder() {
        return "music";
    }

    @Override
    String moveTo() {
        return "favorites";
    }

    @Override
    MediaPlayer player() {
        return MusicAdapterV2.mp;
    }
}
