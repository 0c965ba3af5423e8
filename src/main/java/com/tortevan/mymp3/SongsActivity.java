/*
 * Base for the song-list screens. A subclass passes a toolbar title and a folder name to the
 * constructor and implements adapter. onCreate sets up the toolbar and a vertical list with
 * dividers, reads the .mp3 files of mymp3/<folder> on external storage, and sets the adapter the
 * subclass builds from them. readSongs works on any directory and gives an empty list when the
 * directory cannot be listed; lengthOf reads each file's duration.
 */
package com.tortevan.mymp3;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.tortevan.mymp3.pojos.SongMetadata;
import com.tortevan.mymp3.util.DividerItemDecoration;
import com.tortevan.mymp3.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A screen listing the songs of one folder under mymp3 on external storage, through the adapter
 * that the screen gives.
 */
public abstract class SongsActivity extends ActionBarActivity {
    private final String title;
    private final String folder;
    /**
     * Package-visible; set once in onCreate.
     */
    RecyclerView mRecyclerView;

    SongsActivity(String title, String folder) {
        this.title = title;
        this.folder = folder;
    }

    /**
     * Called once per onCreate with the songs read from the folder; the returned adapter is set on
     * the list unchanged.
     */
    abstract RecyclerView.Adapter adapter(ArrayList<SongMetadata> songs);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView text = (TextView) findViewById(R.id.toolbar_title);
        text.setText(title);
        Utility.setFont(text, this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.listView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        // The folder is read on the main thread, so each file's duration lookup delays the first
        // draw; folder "music" gives <external storage>/mymp3/music.
        mRecyclerView.setAdapter(adapter(readSongs(new File(Environment.getExternalStorageDirectory(), "mymp3/" + folder))));
    }

    /**
     * The folder's .mp3 files in name order: id the index, name without ".mp3", the absolute
     * path, and the duration as m:ss ("Unknown" when it can't be read).
     */
    static ArrayList<SongMetadata> readSongs(File directory) {
        ArrayList<SongMetadata> songs = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles returns null when the path is missing, is not a directory or cannot be read;
        // the empty list then reaches the adapter.
        if (files == null) {
            return songs;
        }
        // File ordering compares path names, case-sensitively on Unix, so "Zed.mp3" sorts before
        // "apple.mp3".
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            // The suffix match is case-sensitive, so "Song.MP3" is skipped.
            if (!name.endsWith(".mp3")) {
                continue;
            }
            SongMetadata song = new SongMetadata();
            // The id is the count already kept, so ids run 0, 1, 2 over the .mp3 files only;
            // skipped files leave no gap.
            song.setId(songs.size());
            // Drops the four characters of ".mp3": "River Of Love.mp3" gives "River Of Love".
            song.setSongName(name.substring(0, name.length() - 4));
            song.setSongPath(file.getAbsolutePath());
            song.setSongLength(lengthOf(file));
            songs.add(song);
        }
        return songs;
    }

    /**
     * Any failure, such as an unreadable file or a missing duration that makes parseLong fail on
     * null, is caught and gives "Unknown".
     */
    private static String lengthOf(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            // The duration is in milliseconds; integer division drops the rest, so 200500 ms gives
            // 200 s.
            long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            retriever.release();
            // 200 s gives 3:20; %02d pads the seconds, so 65 s gives 1:05, and minutes are not
            // capped, so 3600 s gives 60:00.
            return String.format("%d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }
}
