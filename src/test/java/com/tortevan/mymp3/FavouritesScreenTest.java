/*
 * Runs the shared tests of SongScreenTest on the Favourites screen, naming its bottom-bar item,
 * activity class, folder, the folder "downloads" given as moveTo, and its adapter's static player.
 */
package com.tortevan.mymp3;

import android.media.MediaPlayer;

import com.tortevan.mymp3.adapters.FavouritesAdapterV2;

public class FavouritesScreenTest extends SongScreenTest {

    @Override
    int barItem() {
        return R.id.linear_favorites;
    }

    @Override
    Class<? extends SongsActivity> screenClass() {
        return FavouritesActivity.class;
    }

    @Override
    String folder() {
        return "favorites";
    }

    @Override
    String moveTo() {
        return "downloads";
    }

    @Override
    MediaPlayer player() {
        return FavouritesAdapterV2.mp;
    }
}
