/*
 * Gives SongsActivity the title "Downloads" and the folder name, then wraps the songs read from
 * mymp3/downloads in a MyDownloadsAdapterV2.
 */
package com.tortevan.mymp3;

import android.support.v7.widget.RecyclerView;

import com.tortevan.mymp3.adapters.MyDownloadsAdapterV2;
import com.tortevan.mymp3.pojos.SongMetadata;

import java.util.ArrayList;

/**
 * The songs in mymp3/downloads.
 */
public class MyDownloadsActivity extends SongsActivity {

    public MyDownloadsActivity() {
        super("Downloads", "downloads");
    }

    @Override
    RecyclerView.Adapter adapter(ArrayList<SongMetadata> songs) {
        // Called once from SongsActivity.onCreate, with an empty list when the folder is missing.
        return new MyDownloadsAdapterV2(this, R.layout.mydownloadsv2_list, songs);
    }
}
