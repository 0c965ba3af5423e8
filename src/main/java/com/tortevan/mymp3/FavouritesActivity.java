/*
 * Gives SongsActivity the toolbar title "Favourites" and the folder name, then wraps the songs
 * read from mymp3/favorites in a FavouritesAdapterV2.
 */
package com.tortevan.mymp3;

import android.support.v7.widget.RecyclerView;

import com.tortevan.mymp3.adapters.FavouritesAdapterV2;
import com.tortevan.mymp3.pojos.SongMetadata;

import java.util.ArrayList;

/**
 * The songs in mymp3/favorites.
 */
public class FavouritesActivity extends SongsActivity {

    public FavouritesActivity() {
        super("Favourites", "favorites");
    }

    @Override
    RecyclerView.Adapter adapter(ArrayList<SongMetadata> songs) {
        // Called once from SongsActivity.onCreate, with an empty list when the folder is missing.
        return new FavouritesAdapterV2(this, R.layout.favouritesv2_list, songs);
    }
}
