/*
 * Plays one song named by the launching intent, from a local path or streamed from a fixed host
 * prefix, and offers sharing and downloading of the same link. A play-button tap goes through
 * onClick, which reads the play state. In state 0 it sets up playback on a new thread through
 * PlayLocalUrl or PlayOnlineUrl; otherwise it calls stopMusic. Both play methods reuse or create
 * the shared MediaPlayer, prepare it asynchronously, and on preparation start a Timer that
 * advances the seek bar. stopMusic releases the player, nulls it and cancels that timer, and runs
 * on a stop tap, on song completion, in onPause and in onBackPressed. downloadSong hands the link
 * to the system DownloadManager.
 */
package com.tortevan.mymp3;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortevan.mymp3.util.DownloadFile;
import com.tortevan.mymp3.util.UserCredentials;
import com.tortevan.mymp3.util.Utility;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PlayMusicActivity extends ActionBarActivity implements
		View.OnClickListener {
	private ImageButton playButton, downloadButton, shareButton;
	private Toolbar mToolbar;
	/**
	 * Created lazily by the play methods and set back to null by stopMusic, so null means no
	 * player is held.
	 */
	MediaPlayer mediaPlayer;
	private ImageView back;
	/**
	 * Play state: 0 means nothing is playing, so the next tap starts playback. 1 means a start was
	 * attempted or a stop failed, so the next tap stops. A finished song sets it back to 0.
	 */
	int play = 0;
	/**
	 * Path from the link extra; local playback uses it as is, while streaming, sharing and
	 * downloading put a fixed host prefix before it.
	 */
	String download_link = null;
	String song_title = null;
	public Context context;
	private TextView songname, songLength;
	private SeekBar seek;
	/**
	 * check selects local playback when it equals ex, time is shown as the song length, and
	 * visibility controls the download button.
	 */
	private String check = null, time = null, visibility = null;
	private TimerTask task;
	DownloadFile df = new DownloadFile();
	/**
	 * While true, timer ticks leave both the counter and the seek bar unchanged.
	 */
	private boolean pause = false;
	/**
	 * Count of timer ticks since playback started, written straight into the seek bar.
	 */
	int progress = 0;
	/**
	 * Created per prepared song only when its duration is at least one second, so it can be null;
	 * stopMusic and the local completion listener check for that.
	 */
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playmusic);
		// initialize must run first, because listeners() attaches handlers to the buttons it looks
		// up.
		initialize();
		listeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen releases the player and resets the button, so coming back starts from
		// state 0; if stopping throws, the state is 1 and the next tap tries to stop again.
		try {
			stopMusic();
			playButton.setImageResource(R.mipmap.play_btn);
			setStatus(0);
		} catch (Exception e) {
			setStatus(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the extras and looks up the views again; on first start this repeats what onCreate
		// did, and the handlers attached there stay on the same views.
		initialize();
	}

	private void listeners() {
		mToolbar.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the toolbar still handles it
				// normally.
				return false;
			}
		});
		playButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Stopping before super.onBackPressed keeps the song from playing on after the screen
		// closes.
		try {
			stopMusic();
			setStatus(0);
		} catch (Exception e) {
			Log.i("Back Pressed", String.valueOf(e.getMessage()));
			Utility.showToast(context, "Problem in stopping sound");
			setStatus(1);
		}
		super.onBackPressed();
	}

	private void initialize() {
		context = this;
		// Reads all five extras from the launching intent; they stay fixed for the life of the
		// screen.
		download_link = getIntent().getStringExtra("link");
		song_title = getIntent().getStringExtra("song");
		check = getIntent().getStringExtra("check");
		time = getIntent().getStringExtra("time");
		visibility = getIntent().getStringExtra("screen");

		seek = (SeekBar) findViewById(R.id.seekBar);
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		TextView text = (TextView) findViewById(R.id.toolbar_title);
		Utility.setFont(text, context);

		back = (ImageView) findViewById(R.id.back);
		playButton = (ImageButton) findViewById(R.id.ib_playmusic);
		downloadButton = (ImageButton) findViewById(R.id.ib_download);
		shareButton = (ImageButton) findViewById(R.id.ib_share);
		songLength = (TextView) findViewById(R.id.tv_time);
		songLength.setText(time);
		Utility.setFont(songLength, context);
		songname = (TextView) findViewById(R.id.tv_songname);
		songname.setText(song_title);
		Utility.setFont(songname, context);
		setSupportActionBar(mToolbar);
		// The toolbar's own title is hidden, and the layout's toolbar_title text is shown instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The screen extra is compared ignoring case, so Downloads also hides the button; any
		// other value shows it.
		if (visibility.equalsIgnoreCase("downloads")) {
			downloadButton.setVisibility(View.INVISIBLE);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_share:
			try {
				// Sends the host prefix plus the link as plain text through the system chooser;
				// failures are only printed.
				Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
				txtIntent.setType("text/plain");
				txtIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Download song from mp3box: http://hipsong.net"
								+ download_link);
				startActivity(Intent.createChooser(txtIntent, "Share Songs"));
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case R.id.ib_download:
			try {
				downloadSong();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;

		case R.id.ib_playmusic:
			// In state 0 the button turns to pause at once and setup runs off the main thread. The
			// thread sets state 1 once the play method returns, even if setup failed, so the next
			// tap takes the stop branch.
			if (getStatus() == 0) {
				Utility.showToast(context, "Loading music.....");
				playButton.setImageResource(R.mipmap.pause_btn);
				new Thread(new Runnable() {
					public void run() {
						// Only the exact value ex picks the local path; any other value streams
						// from the host.
						if (check.equals("ex")) {
							try {
								PlayLocalUrl(download_link);
							} catch (Exception e) {

							}
						} else {
							try {
								PlayOnlineUrl(download_link);
							} catch (Exception e) {
								Utility.showToast(context,
										"File is corrupted");
							}
						}
						setStatus(1);
					}
				}).start();

			} else {
				// In the stop branch the state returns to 0 only if stopMusic finishes without
				// throwing.
				playButton.setImageResource(R.mipmap.play_btn);
				try {
					stopMusic();
					setStatus(0);
				} catch (Exception e) {
					Utility.showToast(context, "Problem in stopping sound");
					setStatus(1);
				}
			}
			break;
		}
	}

	private void setStatus(int song_status) {
		play = song_status;
	}

	private int getStatus() {
		return play;
	}

	/**
	 * Sets the shared player to a local path and returns right after prepareAsync. Playback and
	 * the progress timer start later, in onPrepared. If setDataSource fails, a toast is shown and
	 * preparation is still attempted.
	 */
	private void PlayLocalUrl(String url) throws Exception {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// A held player that is still playing is stopped before the new source is set.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.setDataSource(url);
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showToast(context, "File segments are corrupted");
			}
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					int duration = mp.getDuration();

					// Whole seconds, truncated: 215400 ms gives 215.
					int song_duration = duration / 1000;

					task = new TimerTask() {

						@Override
						public void run() {
							// TimerTask runs on the timer's own thread, so each tick posts to the
							// seek bar's UI thread before touching the view or the counter.
							seek.post(new Runnable() {
								public void run() {
									if (!pause) {
										// progress is reset only in stopMusic.
										progress++;
										seek.setProgress(progress);
									}
								}
							});
						}
					};
					// The period is seconds × 10 ms, so every 100 ticks span the whole track. With
					// 200 s that is a tick every 2000 ms. An unknown duration, or one under a second,
					// gives no period, and the bar stays still.
					if (song_duration > 0) {
						timer = new Timer();
						timer.schedule(task, 0, song_duration * 10);
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					playButton.setImageResource(R.mipmap.play_btn);
					// The timer is null when the duration was under a second, so it is cancelled
					// only if it exists.
					if (timer != null) {
						timer.cancel();
						timer.purge();
						seek.setProgress(0);
					}
					// The finished player is released, so the next tap plays again.
					try {
						stopMusic();
						setStatus(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer go on to call the completion listener,
					// which releases the player.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showToast(context, "File is corrupted");
		}
	}

	/**
	 * Works like PlayLocalUrl, but streams from the host prefix plus the link. It also shows
	 * buffering progress and shows a toast on player errors.
	 */
	private void PlayOnlineUrl(String url) throws Exception {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();

			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource("http://hipsong.net" + url);
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showToast(context, "File segments are corrupted");
			}

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					int duration = mp.getDuration();
					int song_duration = duration / 1000;
					task = new TimerTask() {

						@Override
						public void run() {
							seek.post(new Runnable() {
								public void run() {
									if (!pause) {
										progress++;
										seek.setProgress(progress);
									}
								}
							});
						}
					};
					if (song_duration > 0) {
						timer = new Timer();
						timer.schedule(task, 0, song_duration * 10);
					}

				}
			});

			mediaPlayer
					.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// The buffered share of the stream, as a percentage, goes into the
							// secondary progress drawn behind playback.
							seek.setSecondaryProgress(percent);
						}
					});

			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Utility.showToast(context, "File is corrupted");
					// As in the local case, false leads on to the completion listener and its
					// cleanup.
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					try {
						playButton.setImageResource(R.mipmap.play_btn);
						// The finished player is released, so the next tap plays again.
						stopMusic();
						setStatus(0);
						// timer can still be null here if preparation failed or the duration was
						// unknown; the catch absorbs that.
						timer.cancel();
						timer.purge();
						seek.setProgress(0);

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showToast(context, "File is corrupted");
		}
	}

	/**
	 * Does nothing when no player is held. If any step throws, the rest are skipped and the player
	 * stays held, which is why callers keep state 1 on failure so the next tap retries.
	 */
	private void stopMusic() throws Exception {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			seek.setProgress(0);
			progress = 0;
			// A released MediaPlayer cannot be reused, so null makes the next play call build a
			// new one.
			mediaPlayer = null;
			if (timer != null) {
				timer.cancel();
				// purge drops the cancelled task from the timer's queue.
				timer.purge();
			}
		}
	}

	/**
	 * Fetches a page with Jsoup off the main thread and stores anchor hrefs into download_link as
	 * it walks them.
	 */
	private class GetMp3URL extends AsyncTask<String, String, String> {
		public GetMp3URL() {
			super();
		}

		protected String doInBackground(String... urls) {
			try {
				int counter = 0;
				Document rawHtmlDocument = Jsoup.connect(urls[0]).get();
				Elements song = rawHtmlDocument.select("a");
				// Keeps the href of the last of the first three links
				for (Element element : song) {
					// With anchors A, B, C, D, the counter reaches 4 at D and stops, leaving C's
					// href.
					if (++counter == 4) {
						break;
					} else {
						download_link = element.attr("href");
						Log.e("Play Url:-----", download_link);
					}
				}
			} catch (Exception e) {
				// Network or parse failures are only logged; download_link keeps whatever was
				// stored before.
				Log.e("Error Reading Web_page", "not Available");
			}
			return null;
		}

		protected void onPostExecute(String link) {
			download_link = link;
		}
	}

	private void crawlWebPage(String page_url) throws Exception {
		// Returns at once; the link is updated later on the task's threads.
		new GetMp3URL().execute(page_url);
	}

	/**
	 * Queues the host prefix plus the link for download, over Wi-Fi or mobile data but not while
	 * roaming. The file name is the song title followed by mymp3.mp3, so Song becomes
	 * Songmymp3.mp3.
	 */
	private void downloadSong() {
		DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse("http://hipsong.net" + download_link);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setTitle("MyMp3");
		request.setDescription("Download your favourite song");

		try {
			// A non-empty saved setting picks one of three folders; any other value sets no
			// destination at all.
			if (UserCredentials.getPath(context).length() > 0) {
				switch (UserCredentials.getPath(context)) {
				case "mymp3":
					request.setDestinationInExternalPublicDir(
							"/mymp3/downloads", song_title + "mymp3.mp3");
					break;

				case "music":
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_MUSIC, song_title
									+ "mymp3.mp3");
					break;

				case "downloads":
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, song_title
									+ "mymp3.mp3");
					break;
				}
			} else {
				request.setDestinationInExternalPublicDir("/mymp3/downloads",
						song_title + "mymp3.mp3");
			}
		} catch (Exception e) {
			// An exception while reading the setting falls back to the app folder, given as a file
			// since Android 10 takes only standard public directories.
			request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					"mymp3/downloads/" + song_title + "mymp3.mp3")));
		}
		// The returned download id is not kept, so this screen does not follow the download.
		downloadmanager.enqueue(request);
	}

}
