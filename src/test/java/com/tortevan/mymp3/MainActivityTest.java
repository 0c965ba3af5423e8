/*
 * Robolectric tests of MainActivity's start and main-screen behaviour. Each test launches the
 * activity through Driver as the launcher would, with storage mounted. The tests check the shown
 * texts and list layout, the storage permission request and the default download folder, whether
 * folders are made after the permission answer, back handling while the search is open, and
 * filling the query from a voice result.
 */
package com.tortevan.mymp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.tortevan.mymp3.util.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsBarsAndListAndAsksForStorage() {
        MainActivity activity = Driver.launch();

        // Driver.texts lists only visible, non-empty TextViews in layout order, so adding or
        // hiding a label changes this list.
        assertEquals(Arrays.asList("MyMp3", "Search", "Music", "Favourites", "Downloads", "Settings"), Driver.texts(activity));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        // Both storage permissions are requested at start, in Driver.STORAGE's order.
        assertEquals(Arrays.asList(Driver.STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // With nothing chosen in Settings, the download folder reads as "downloads".
        assertEquals("downloads", UserCredentials.getPath(activity));
    }

    @Test
    public void grantingStorageMakesTheFolders() {
        MainActivity activity = Driver.launch();
        // Answers request code 1 with both permissions granted; all three folders under mymp3 must
        // then exist and the created flag must be set.
        Driver.answerStorage(activity, true);

        for (String folder : new String[]{"music", "downloads", "favorites"}) {
            assertTrue(folder, new File(Environment.getExternalStorageDirectory(), "mymp3/" + folder).isDirectory());
        }
        assertTrue(UserCredentials.getDirectoryCreatedStatus(activity));
    }

    @Test
    public void refusedOrMissingStorageMakesNoFolders() {
        MainActivity activity = Driver.launch();
        // A refusal is checked first, then a grant with storage gone; neither may create a mymp3
        // folder.
        Driver.answerStorage(activity, false);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Driver.answerStorage(activity, true);
        assertEquals("No Space Available", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mymp3").exists());
        assertFalse(UserCredentials.getDirectoryCreatedStatus(activity));
    }

    @Test
    public void backClosesAnOpenSearchBeforeLeaving() {
        MainActivity activity = Driver.launch();
        MaterialSearchView searchView = (MaterialSearchView) activity.findViewById(R.id.search_view);
        Driver.search(activity, null);
        assertTrue(searchView.isSearchOpen());

        // The first back only closes the open search and keeps the screen; the second back
        // finishes it.
        activity.onBackPressed();
        assertFalse(searchView.isSearchOpen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceResultFillsTheQuery() {
        MainActivity activity = Driver.launch();
        MaterialSearchView searchView = (MaterialSearchView) activity.findViewById(R.id.search_view);
        ArrayList<String> matches = new ArrayList<>(Arrays.asList("morning rain", "mourning rain"));

        // Request code 9999 carries the recognizer's matches; only the first match is expected in
        // the query field.
        activity.onActivityResult(9999, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
        // The query field is the search view's first child, as Driver.search also assumes.
        assertEquals("morning rain", ((EditText) searchView.getChildAt(0)).getText().toString());
    }
}
