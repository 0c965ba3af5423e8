/*
 * Shows two check boxes that stand for one stored value, the folder new downloads go to, plus a
 * link to the disclaimer page. Both boxes share one click listener. It saves the tapped box's
 * folder name through UserCredentials and then redraws both boxes from the saved value, so the
 * screen shows what was stored rather than each box's own toggle. showPath runs once in onCreate
 * after both boxes are found, and again after each tap.
 */
package com.tortevan.mymp3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortevan.mymp3.util.UserCredentials;
import com.tortevan.mymp3.util.Utility;

/**
 * Chooses where downloads go, "music" or "downloads", and opens the disclaimer page.
 */
public class SettingsActivity extends ActionBarActivity {
    /**
     * Set in onCreate before showPath first runs, since showPath uses both.
     */
    private CheckBox music, downloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView text = (TextView) findViewById(R.id.toolbar_title);
        Utility.setFont(text, this);
        setSupportActionBar(mToolbar);
        // The action bar's own title is turned off; the toolbar_title view is the one given the
        // app font.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        music = (CheckBox) findViewById(R.id.cb_music);
        downloads = (CheckBox) findViewById(R.id.cb_downloads);
        Utility.setFontV2(music, this);
        Utility.setFontV2(downloads, this);
        View.OnClickListener choose = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two boxes act as one choice: the tapped one is saved and shown as chosen.
                UserCredentials.setPath(SettingsActivity.this, v == music ? "music" : "downloads");
                // Re-reading the saved value also undoes the uncheck CheckBox makes when an
                // already chosen box is tapped, so that box stays checked.
                showPath();
            }
        };
        music.setOnClickListener(choose);
        downloads.setOnClickListener(choose);
        findViewById(R.id.tv_disclaimer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, WebsiteActivity.class));
            }
        });
        // Shows the stored choice on opening; if getPath returns neither name, both boxes stay
        // unchecked.
        showPath();
    }

    /**
     * equals is called on the literal, so a null path leaves both boxes unchecked instead of
     * throwing.
     */
    private void showPath() {
        String path = UserCredentials.getPath(this);
        music.setChecked("music".equals(path));
        downloads.setChecked("downloads".equals(path));
    }
}
