/*
 * Shows a fixed web page under a Disclaimer title in a WebView with JavaScript enabled, together
 * with a loading dialog and a banner ad. onCreate stores the context, shows the dialog and
 * schedules its dismissal, then sets up the toolbar and the WebView, and requests the ad last. The
 * toolbar's up arrow finishes the screen.
 */
package com.tortevan.mymp3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tortevan.mymp3.util.ProgressHUD;
import com.tortevan.mymp3.util.Utility;

public class WebsiteActivity extends AppCompatActivity {
	private WebView webView;
	private String urlToLoad = "http://hipsong.net";
	/**
	 * Static, set in onCreate and passed to the font helper.
	 */
	private static Context context;
	private Toolbar toolbar;
	private TextView toolbar_text;
	ProgressHUD mProgressHUD;
	/**
	 * In milliseconds; the dialog closes after this delay whether or not the page has finished
	 * loading.
	 */
	private int PROGRESS_TIME_OUT = 4000;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website);
		context = this;
		setCustomProgress();
		initialize();

		try {
			// Ad failures are only printed, so the page still shows without a banner.
			loadAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialize() {
		toolbar = (Toolbar) findViewById(R.id.toolbar_main);
		toolbar_text = (TextView) findViewById(R.id.toolbar_title);
		Utility.setFont(toolbar_text, context);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.wb_loadwebsite);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(urlToLoad);
		// From here on, link taps load inside this view instead of leaving the app.
		webView.setWebViewClient(new WebViewController());
		toolbar_text.setText("Disclaimer");
	}

	private void setCustomProgress() {
		mProgressHUD = ProgressHUD.show(this,
				"Loading...", true,
				true);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressHUD.dismiss();
			}

		}, PROGRESS_TIME_OUT);
	}

	@Override
	protected void onDestroy() {
		// A screen left before the delay takes its dialog with it; the delayed dismiss is then a
		// no-op.
		mProgressHUD.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow enabled in initialize closes this screen and returns to the one before.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadAds() throws Exception {
		adView = (AdView) findViewById(R.id.adMob);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
	}

}
