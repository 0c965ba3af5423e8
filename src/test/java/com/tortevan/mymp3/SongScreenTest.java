/*
 * An abstract Robolectric test for one song screen, run once per subclass that names its
 * bottom-bar item, activity class, song folder, move target and media player. open() launches
 * MainActivity, grants storage, writes two songs and a non-song file into the folder, then taps
 * the bar item to reach the screen. Each song is registered with both shadows, so the list can
 * show its length and the player can load it. The tests check the listed rows, play toggling and
 * replay, and that delete and move change the file and the adapter only on the right path.
 */
package com.tortevan.mymp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.tortevan.mymp3.util.UserCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** One song screen opened from MainActivity's bottom bar, with two songs in its folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class SongScreenTest {
    private MainActivity main;
    private SongsActivity screen;
    private File first, second;

    /** The bottom bar item, the screen, its folder and where its third button moves a song. */
    abstract int barItem();

    abstract Class<? extends SongsActivity> screenClass();

    abstract String folder();

    abstract String moveTo();

    abstract MediaPlayer player();

    @Before
    public void open() throws Exception {
        main = Driver.launch();
        Driver.answerStorage(main, true);
        first = song("Morning Rain", "312000");
        second = song("Paper Hearts", "65000");
        // A file that is not a song; listsTheSongsWithTheirLengths expects exactly two rows, so
        // the screen must leave it out.
        new File(first.getParentFile(), "cover.jpg").createNewFile();
        main.findViewById(barItem()).performClick();
        screen = Driver.follow(main, screenClass());
    }

    /**
     * Writes the song's name as its bytes and registers its duration in milliseconds under the
     * file's absolute path.
     */
    private File song(String name, String duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "mymp3/" + folder() + "/" + name + ".mp3");
        // FileOutputStream throws if mymp3/<folder> does not exist yet, so open() calls this only
        // after storage is granted.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        // The retriever's duration feeds the listed length: 312000 ms is 312 s, shown as "5:12",
        // and 65000 ms as "1:05".
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        // MediaInfo takes the duration and a preparation delay of 0, so the shadow player knows
        // how long the song lasts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0));
        return file;
    }

    private int rows() {
        return screen.mRecyclerView.getAdapter().getItemCount();
    }

    @Test
    public void listsTheSongsWithTheirLengths() {
        assertEquals(Arrays.asList("Morning Rain", "5:12"), Driver.texts(Driver.row(screen, 0), new ArrayList<String>()));
        assertEquals(Arrays.asList("Paper Hearts", "1:05"), Driver.texts(Driver.row(screen, 1), new ArrayList<String>()));
        assertEquals(2, rows());
    }

    @Test
    public void playStartsTheSongASecondTapStopsItAndAFinishedSongPlaysAgain() {
        // Row 1 is Paper Hearts, so the player's data source must be the second file.
        Driver.click(Driver.row(screen, 1), R.id.ib_play);
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());

        Driver.click(Driver.row(screen, 1), R.id.ib_play);
        // A second tap must leave no player at all, not just a paused one.
        assertNull(player());

        Driver.click(Driver.row(screen, 1), R.id.ib_play);
        // Advancing 65000 ms, exactly Paper Hearts' registered length, lets the shadow player
        // reach the end and complete before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65000));
        Driver.click(Driver.row(screen, 1), R.id.ib_play);
        assertTrue(player().isPlaying());
    }

    @Test
    public void deleteRemovesTheSongOnlyAfterYes() {
        Driver.click(Driver.row(screen, 0), R.id.ib_delete);
        // The negative button must leave both the file and both rows in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Driver.idle();
        assertTrue(first.exists());
        assertEquals(2, rows());

        Driver.click(Driver.row(screen, 0), R.id.ib_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Driver.idle();
        assertFalse(first.exists());
        assertEquals(1, rows());
    }

    @Test
    public void moveButtonMovesTheSongOnlyWithTheFoldersMade() {
        // With the directory status false, the move is refused with a toast and nothing changes.
        UserCredentials.setDirectoryCreatedStatus(screen, false);
        Driver.click(Driver.row(screen, 0), R.id.markfav);
        assertEquals("Storage Permissions Problem", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
        assertEquals(2, rows());

        UserCredentials.setDirectoryCreatedStatus(screen, true);
        File target = new File(Environment.getExternalStorageDirectory(), "mymp3/" + moveTo());
        // The status is now true, but the target folder is removed, so the move must still fail
        // silently.
        target.delete();
        Driver.click(Driver.row(screen, 0), R.id.markfav);
        assertTrue(first.exists());
        assertEquals(2, rows());

        // Once the target exists, the song moves there and Paper Hearts shifts up to row 0.
        target.mkdir();
        Driver.click(Driver.row(screen, 0), R.id.markfav);
        assertFalse(first.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mymp3/" + moveTo() + "/Morning Rain.mp3").exists());
        assertEquals(1, rows());
        assertEquals(Arrays.asList("Paper Hearts", "1:05"), Driver.texts(Driver.row(screen, 0), new ArrayList<String>()));
    }
}
