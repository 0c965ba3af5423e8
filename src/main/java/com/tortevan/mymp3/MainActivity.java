/*
 * Drives the app's search screen. On creation it binds the views, wires four navigation tabs to
 * other activities, and makes sure the storage folders exist, asking for storage permission first
 * on Android 6.0 and later. A submitted search is checked for connectivity, URL-encoded and passed
 * to HipSongsGetter, an AsyncTask that scrapes a results page with Jsoup off the UI thread and
 * then gives titles, download links and lengths to a RecyclerView adapter. The result lists are
 * fields shared by the three getter tasks and handed to the adapters. Voice results only fill the
 * search box, and Flurry sessions are paired across onStart and onStop.
 */
package com.tortevan.mymp3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tortevan.mymp3.adapters.CustomListAdapter;
import com.tortevan.mymp3.adapters.CustomListAdapterV2;
import com.tortevan.mymp3.fragment.Navigation_DrawerFragment;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.ConnectionDetector;
import com.tortevan.mymp3.util.DividerItemDecoration;
import com.tortevan.mymp3.util.ProgressHUD;
import com.tortevan.mymp3.util.UserCredentials;
import com.tortevan.mymp3.util.Utility;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps no saved instance state, so results and lists are rebuilt from scratch whenever the
 * activity is recreated.
 */
public class MainActivity extends ActionBarActivity {
    private Toolbar mToolbar;// Declaring the Toolbar Object

    private ImageButton music_btn, downloads_btn, favourites_btn, settings_btn;
    private TextView music, favourites, downloads, settings;
    private LinearLayout linear_music, linear_favourites, linear_downloads, linear_settings;
    /**
     * Static, so it holds whichever MainActivity last ran initialize; helpers and the getter tasks
     * use it for toasts and preferences.
     */
    public static Context context;
    /**
     * Created in HipSongsGetter.onPreExecute and dismissed in its onPostExecute; it is null before
     * the first search.
     */
    ProgressHUD mProgressHUD;
    private Navigation_DrawerFragment mNavigationDrawerFragment;
    private ListView soundlist;

    /**
     * songsTitle, downloadableLink and songLength are read by index as parallel lists: entry i of
     * each describes one result row.
     */
    ArrayList<String> songsTitle = new ArrayList<String>();
    ArrayList<String> downloadableLink = new ArrayList<String>();
    ArrayList<String> songLength = new ArrayList<String>();

    ConnectionDetector cd;
    /**
     * Read and written only by Mp3skullGetter, which sets it to false when its page load throws.
     */
    private boolean check = true;
    /**
     * Echoed back in onRequestPermissionsResult, which acts only on this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays null until the first search that yields links, which is why each tab listener checks
     * it before notifying.
     */
    private CustomListAdapterV2 adapter;
    private MaterialSearchView searchView;
    ImageView iv_search;
    private ArrayList<Boolean> checkList;
    private View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainv2);
        // initialize must run before listeners, because listeners attaches click handlers to the
        // linear_* views that initialize looks up; in the other order those fields are still null.
        initialize();
        listeners();
        // From API 23 storage access is granted at run time, so folder creation waits for
        // onRequestPermissionsResult when it is not yet held; older versions grant it at install
        // and create the folders at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            } else {
                try {
                    createDirectories();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(context, "Unable to create directory");
                }
            }
        } else {
            try {
                createDirectories();
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showToast(context, "Unable to create directory");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView already exists here because onCreate runs initialize before the options menu
        // is built; binding the item lets the toolbar icon open the search view.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and only leaves the activity when no search is
        // showing.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9999: voice search request
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer returns its guesses ordered by confidence, so the first one is taken;
            // a null or empty list leaves the query unchanged.
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    // The false flag puts the words in the box without submitting them, so no
                    // scrape starts until the user confirms.
                    searchView.setQuery(searchWrd, false);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void listeners() {
        // Each of the four tabs does the same three steps: clean up the shared media player, have
        // the current adapter rebind its rows, then open its own activity.
        linear_downloads.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.cleanMediaPlayer();
                if (adapter != null) adapter.notifyDataSetChanged();
                startActivity(new Intent(MainActivity.this, MyDownloadsActivity.class));
            }
        });
        linear_favourites.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.cleanMediaPlayer();
                if (adapter != null) adapter.notifyDataSetChanged();
                startActivity(new Intent(MainActivity.this, FavouritesActivity.class));
            }
        });
        linear_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.cleanMediaPlayer();
                if (adapter != null) adapter.notifyDataSetChanged();
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        linear_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.cleanMediaPlayer();
                if (adapter != null) adapter.notifyDataSetChanged();
                startActivity(new Intent(MainActivity.this, MyMusicActivity.class));
            }
        });
    }

    private void initialize() {
        // Set first because every font, preference and toast helper below is handed this context.
        context = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Twelve entries, all true, giving a list of fixed size before any search has run.
        checkList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            checkList.add(true);
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView text = (TextView) findViewById(R.id.toolbar_title);
        Utility.setFont(text, context);

        downloads_btn = (ImageButton) findViewById(R.id.ib_downloads);
        music_btn = (ImageButton) findViewById(R.id.ib_music);
        favourites_btn = (ImageButton) findViewById(R.id.ib_favourites);
        settings_btn = (ImageButton) findViewById(R.id.ib_settings);

        music = (TextView) findViewById(R.id.tv_music);
        favourites = (TextView) findViewById(R.id.tv_favorites);
        settings = (TextView) findViewById(R.id.tv_settings);
        downloads = (TextView) findViewById(R.id.tv_downloads);

        linear_music = (LinearLayout) findViewById(R.id.linear_music);
        linear_favourites = (LinearLayout) findViewById(R.id.linear_favorites);
        linear_settings = (LinearLayout) findViewById(R.id.linear_settings);
        linear_downloads = (LinearLayout) findViewById(R.id.linear_downloads);

        Utility.setFont(music, context);
        Utility.setFont(downloads, context);
        Utility.setFont(favourites, context);
        Utility.setFont(settings, context);

        iv_search = (ImageView) findViewById(R.id.search_btn);

        mRecyclerView = (RecyclerView) findViewById(R.id.listView);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, null));

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // An empty stored path is replaced by "downloads", so later reads always get a folder name
        // after the first launch.
        if (TextUtils.isEmpty(UserCredentials.getPath(context))) {
            UserCredentials.setPath(context, "downloads");
        }

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                boolean isInternetPresent = false;
                // An empty query and a missing connection each stop here with a toast, so no task
                // starts; a ConnectionDetector is made lazily on the first real query and reused.
                if (!TextUtils.isEmpty(query)) {
                    if (cd == null) {
                        cd = new ConnectionDetector(context);
                    }
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // For example, "love me" encodes to "love+me" and then becomes
                        // "love%20me"; a literal plus in the query was already turned into %2B, so
                        // it is not mistaken for a space.
                        try {
                            // The query is encoded as one path segment, spaces as %20.
                            String searchString = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
                            //getting hipsong songs on default
                            getHipSongsSounds(searchString);
                        } catch (Exception e) {
                            // An encoding or task-start failure is only printed, so the user sees
                            // neither a result nor a message.
                            e.printStackTrace();
                        }
                    } else {
                        Utility.showToast(context, "Internet not Reachable");
                    }
                } else {
                    Utility.showToast(context, "Please enter song name to search");
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    /**
     * Returns the first word after the character two places past the last "s", or null when the
     * text has no "kbps". For "320 kbps 3:12" the last "s" is at index 7, the substring starts at
     * 9, and the result is "3:12".
     */
    private String splitTime(String query) {
        if (query.contains("kbps")) {
            int kbps_index = query.lastIndexOf("s");
            query = query.substring(kbps_index + 2, query.length());
            String[] data = query.split(" ");
            String song_length = null;
            for (int time_counter = 0; time_counter < data.length; time_counter++) {
                song_length = data[0];
                Log.i("Substring:-", song_length);
                break;
            }
            return song_length;
        }
        return null;
    }

    /**
     * Splits on single spaces and joins the third and fifth words with nothing between them. For
     * "a b 3:45 c min" the result is "3:45min"; with fewer than three words it returns null, and
     * with three or four words only the third.
     */
    private String splitHipSongsTime(String query) {
        int time_counter = 0;
        String[] data = query.split(" ");
        String song_length = null;
        for (String song_length_string : data) {
            time_counter++;
            if (time_counter == 3) {
                song_length = song_length_string;
            }
            if (time_counter == 5) {
                song_length += song_length_string;
            }
        }

        return song_length;
    }

    private void getMp3skullSounds(String query) {
        new Mp3skullGetter().execute(query);
    }

    /**
     * A new task is made on every call because an AsyncTask instance can be executed only once.
     */
    private void getHipSongsSounds(String query) {
        new HipSongsGetter().execute(query);
    }

    private void getMp3madSounds(String query) {
        new Mp3madGetter().execute(query);
    }

    /**
     * Scrapes one results page: titles come from a.t_color links, download URLs are rebuilt from
     * img.search_img sources, and lengths from p.small blocks, capped at 12 per list. The lists
     * are filled independently, so their sizes follow the page.
     */
    private class HipSongsGetter extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the network call starts, so the user sees progress
            // during the up to ten second fetch.
            mProgressHUD = ProgressHUD.show(MainActivity.this, "Loading...", true, true);
        }

        protected String doInBackground(String... query) {
            int song_counter = 0;
            int length_counter = 0;
            int downloads_counter = 0;
            try {
                // These lists are fields shared with the other getters and handed to the adapter,
                // so each search fills new ones and the shown adapter keeps its own.
                songsTitle = new ArrayList<String>();
                downloadableLink = new ArrayList<String>();
                songLength = new ArrayList<String>();
                // The query goes straight into the URL path, which is why it was encoded before
                // this call. The timeout is 10 * 1000 ms, i.e. 10 seconds.
                Document doc = Jsoup.connect("http://hipsong.net/q/" + query[0] + ".htm").timeout(10 * 1000).get();
                // The CSS selectors tie this code to the page's markup; if the site renames these
                // classes the lists come back empty and the user gets "No song available".
                Elements songs = doc.select("a.t_color");
                Elements images = doc.select("img.search_img");
                Elements lengths = doc.select("p.small");
                for (Element song : songs) {
                    song_counter++;
                    // The counter is raised before the check, so the 13th element breaks the loop
                    // and at most 12 titles are kept.
                    if (song_counter > 12) break;
                    songsTitle.add(song.text());
                }
                for (Element downloads : images) {
                    downloads_counter++;
                    if (downloads_counter > 12) break;
                    String web_url = downloads.attr("src");
                    // Drops the first 23 and the last 12 characters of src. A 50-character src
                    // keeps characters 23 to 37, which are appended to the load path; a src
                    // shorter than 35 characters throws and ends the whole scrape.
                    web_url = web_url.substring(23, web_url.length() - 12);
                    web_url = "http://hipsong.net/load/" + web_url;
                    downloadableLink.add(web_url);
                }

                for (Element length : lengths) {
                    length_counter++;
                    // Only every fourth p.small element among the first 48 is parsed, that is
                    // elements 4, 8, ..., 48, giving at most 12 lengths.
                    if (length_counter > 48) break;
                    if (length_counter % 4 == 0) {
                        String len = splitHipSongsTime(length.text());
                        songLength.add(len);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a timeout or a short src, is logged and drops the links
                // added before it, so no partial result is shown.
                Log.e("Error Reading Web_page", "not Availabe");
                downloadableLink.clear();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Dismissed before the result is checked, so the spinner goes away on success and on
            // failure alike.
            mProgressHUD.dismiss();
            // Success is judged by the links list alone; titles and lengths are passed along at
            // whatever sizes they reached.
            if (downloadableLink.size() > 0) {
                // A new adapter per search replaces the old rows entirely; the field is updated so
                // the tab listeners notify the adapter now on screen.
                adapter = new CustomListAdapterV2(MainActivity.this, songsTitle, downloadableLink, songLength);
                mRecyclerView.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "No song available", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadAds() throws Exception {
        AdView mAdView = (AdView) findViewById(R.id.adMob);
        // Registers the emulator as a test device, so ads requested there are served as test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }

    private void createDirectories() throws Exception {
        // Only MEDIA_MOUNTED counts as available, so storage mounted read-only also gets the "No
        // Space Available" toast.
        if (isExternalStorageAvailable()) {
            File f_mp3 = new File(Environment.getExternalStorageDirectory(),
                    "mymp3");
            // The music, downloads and favorites subfolders are made only together with a missing
            // mymp3 folder; when mymp3 exists nothing below it is checked or created.
            if (!f_mp3.exists()) {
                f_mp3.mkdir();
                File f_music = new File(Environment.getExternalStorageDirectory(),
                        "/mymp3/music");
                f_music.mkdir();
                File f_downloads = new File(Environment
                        .getExternalStorageDirectory(), "/mymp3/downloads");
                f_downloads.mkdir();
                File f_favorites = new File(Environment
                        .getExternalStorageDirectory(), "/mymp3/favorites");
                f_favorites.mkdir();
                // Stores the created flag in preferences right after the folders are made; it is
                // never set when the parent folder already existed.
                UserCredentials.setDirectoryCreatedStatus(context, true);
                Utility.showToast(context, "true");
            }
        } else {
            Utility.showToast(context, "No Space Available");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Stopping Fb", "Yes");
        // Resets the static position shared with CustomListAdapter to -1 on every pause, before
        // the next screen appears.
        CustomListAdapter.check_position = -1;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private void requestPermission() {
        try {
            // A request is made only when the platform does not ask for a rationale; when it does,
            // the method returns without asking, and folders are not created in this session.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            } else {
                // Asks for write and read together under one request code; the result arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result, the write permission, decides; an empty array, which
                // arrives when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        createDirectories();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showToast(context, "Unable to create directory");
                    }
                } else {
                    Utility.showToast(context, "Permission Denied");
                }
                break;
        }
    }

    private boolean checkPermission() {
        // Checks write access alone, which is also the permission that onRequestPermissionsResult
        // tests.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans anchors 3 to 15 of a search page and keeps those whose href starts with a fixed
     * download prefix, using the anchor text as the title; no lengths are gathered, so songLength
     * stays empty.
     */
    private class Mp3madGetter extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... query) {
            int downloads_counter = 0;
            try {
                songsTitle = new ArrayList<String>();
                downloadableLink = new ArrayList<String>();
                songLength = new ArrayList<String>();
                // The query is concatenated into the URL as given, so it has to arrive encoded
                // already; no timeout is set, so Jsoup's default applies.
                Document doc = Jsoup.connect("http://madmix.me/search.php?ty=" + query[0] + "&sh=Song&catz=All+Music").get();
                Elements downloads = doc.select("a");
                for (Element download : downloads) {
                    downloads_counter++;
                    if (downloads_counter > 15) break;
                    // With the counter raised first, anchors 1 and 2 are skipped and the 16th ends
                    // the loop, so at most 13 anchors are examined.
                    if (downloads_counter > 2) {
                        if (download.attr("href").startsWith("http://mp3mad.com/download")) {
                            songsTitle.add(download.text());
                            downloadableLink.add(download.attr("href"));
                        }
                    }
                }
            } catch (Exception e) {
                // A failure leaves whatever lists were filled before it, and the size check in
                // onPostExecute decides what is shown.
                Log.e("Error Reading Web_page", "not Available");
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Fills the ListView with CustomListAdapter rather than the RecyclerView that
            // HipSongsGetter uses.
            if (downloadableLink.size() > 0) {
                soundlist.setAdapter(new CustomListAdapter(MainActivity.this, songsTitle, downloadableLink, songLength));
            } else {
                Toast.makeText(getApplicationContext(), "No song available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads up to seven lengths, titles and download links from a search page whose request
     * carries a token from ApplicationConstants.
     */
    private class Mp3skullGetter extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... query) {
            int song_counter = 0;
            int downloads_counter = 0;
            int length_counter = 0;
            try {
                // The query and token are joined into the URL unchanged, so both must already be
                // URL-safe.
                Document doc = Jsoup.connect("https://mp3skull.is/search_db.php?q=" + query[0] + "&fckh=" + ApplicationConstants.mp3_token).get();
                Elements div_mp3_titles = doc.select("div.mp3_title");
                // Matches anchors that carry an href and sit inside an anchor whose class
                // attribute is exactly download_btn.
                Elements download_links = doc.select("a[class=download_btn] a[href]");
                Elements div_left = doc.select("div.left");
                // Only downloadableLink is replaced here; lengths and titles are appended to
                // whatever lists the fields already hold.
                downloadableLink = new ArrayList<String>();
                for (Element song_length : div_left) {
                    length_counter++;
                    // The eighth element breaks each of the three loops, capping every list at
                    // seven; splitTime may add null lengths.
                    if (length_counter > 7) break;
                    String length = splitTime(song_length.text());
                    songLength.add(length);
                }
                for (Element mp3_title : div_mp3_titles) {
                    song_counter++;
                    if (song_counter > 7) break;
                    songsTitle.add(mp3_title.text());
                }
                for (Element download_link : download_links) {
                    downloads_counter++;
                    if (downloads_counter > 7) break;
                    String download_Link = download_link.attr("href");
                    downloadableLink.add(download_Link);
                    Log.i("Download Link:-", download_Link);
                }
            } catch (Exception e) {
                // The exception message is logged as the message text, and the cleared flag makes
                // onPostExecute show "No song available" whatever the lists hold.
                check = false;
                Log.e("Error Reading Web_page", e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // With check still true, the decision rests on the links list, as in the other
            // getters.
            if (!check) {
                Toast.makeText(getApplicationContext(), "No song available", Toast.LENGTH_LONG).show();
            } else {
                if (downloadableLink.size() > 0) {
                    soundlist.setAdapter(new CustomListAdapter(MainActivity.this, songsTitle, downloadableLink, songLength));
                } else {
                    Toast.makeText(getApplicationContext(), "No song available", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
