/*
 * Gives SongsActivity the title "My Music" and the folder name, then wraps the songs read from
 * mymp3/music in a MusicAdapterV2.
 */
package com.tortevan.mymp3;

import android.support.v7.widget.RecyclerView;

import com.tortevan.mymp3.adapters.MusicAdapterV2;
import com.tortevan.mymp3.pojos.SongMetadata;

import java.util.ArrayList;

/**
 * The songs in mymp3/music.
 */
public class MyMusicActivity extends SongsActivity {

    public MyMusicActivity() {
        super("My Music", "music");
    }

    @Override
    RecyclerView.Adapter adapter(ArrayList<SongMetadata> songs) {
        // Called once from SongsActivity.onCreate, with an empty list when the folder is missing.
        return new MusicAdapterV2(this, R.layout.mymusicv2_list, songs);
    }
}
