package com.tortevan.mymp3.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortevan.mymp3.R;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.Utility;

import java.util.ArrayList;

/**
 * BaseAdapter over three parallel lists (names, links, lengths) read by the same position. All
 * instances share one static MediaPlayer, so starting a song in any list stops the song in
 * another.
 */
public class CustomListAdapter extends BaseAdapter {


	private ArrayList listData;
	private ArrayList lengthsData;
	private ArrayList linksData;
	/**
	 * Static and shared by every instance. The constructor clears it and each getView call appends
	 * one button, so it holds a button for every row inflated since the last construction.
	 */
	public static ArrayList<ImageButton> downloadsRef = new ArrayList<ImageButton>();
	private Context globalcontext;
	/**
	 * Static, so it survives rebuilding the adapter. A freshly inflated row at this position shows
	 * the pause icon.
	 */
	public static int check_position = -1;
	public static int check_download_position = -1;
	private ImageButton current_button = null;
	public int pos = -1;
	private boolean check = true;
	/**
	 * This is the media player for playing Online Mp3 Songs
	 */

	public static MediaPlayer mediaPlayer = null;

	/**
	 * links and songLength must be at least as long as listData, because getView indexes all three
	 * by the same position.
	 */
	public CustomListAdapter(Context context, ArrayList listData,
							 ArrayList links, ArrayList songLength) {
		this.listData = listData;
		this.lengthsData = songLength;
		this.linksData = links;
		this.globalcontext = context;
		downloadsRef.clear();

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.globalcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is ignored, so every call creates
		// new buttons and listeners.
		final View itemview = inflater.inflate(R.layout.songs_listv2, null);
		final ViewHolder holder = new ViewHolder();
		holder.songname = (TextView) itemview.findViewById(R.id.tv_song);
		Utility.setFont(holder.songname, globalcontext);
		holder.downloadablelink = (TextView) itemview.findViewById(R.id.tv_link);
		holder.duration = (TextView) itemview.findViewById(R.id.tv_duration);
		Utility.setFont(holder.duration, globalcontext);
		holder.play = (ImageButton) itemview.findViewById(R.id.ib_play);
		if (position == check_position) {
			holder.play.setImageResource(R.mipmap.pause_btn);
			// The playing row's new button takes over, so a tap on it stops the song.
			setButton(holder.play);
		} else
			holder.play.setImageResource(R.mipmap.small_play_btn);
		holder.download = (ImageButton) itemview.findViewById(R.id.ib_footerdownload);
		downloadsRef.add(holder.download);
		/**
		 * Onclick listener for download
		 */
		final String song_name = String.valueOf(listData.get(position));
		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces become underscores in the song name and then in the whole string. For
				// example, link "a b" and song "My Song" give "a_b/My_Song_" followed by the fixed
				// suffix and ".mp3".
				String link = song_name.replaceAll(" ", "_");
				String name = String.valueOf(linksData.get(position)) + "/"
						+ link + "_(HipSong.Com).mp3";
				name = name.replaceAll(" ", "_");
				check_download_position = position;
				holder.download = (ImageButton) itemview.findViewById(R.id.ib_footerdownload);
				// The animated image replaces the download icon. The button stops taking clicks,
				// so this row cannot start the same download a second time.
				Glide.with(globalcontext).load("http://media.example/android/download_3.gif").diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.download);
				holder.download.setClickable(false);
				Utility.downloadManager(globalcontext,song_name,name);
			}
		});

		holder.play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This is recorded on every tap, and cleared again by the tap that stops playback.
				check_position = position;
				holder.play = (ImageButton) itemview.findViewById(R.id.ib_play);
				String link = song_name.replaceAll(" ", "_");
				String name = String.valueOf(linksData.get(position)) + "/"
						+ link + "_(HipSong.Com).mp3";
				name = name.replaceAll(" ", "_");



				/**
				 * When A Play Button Is Already Selected
				 */
				if (getButton() != null) {
					/**
					 * When Selected Play Button On The Row Is Other
					 */
					if (getButton() != holder.play) {

						// Switching rows: the previous button goes back to the play icon before
						// this row takes over.
						getButton().setImageResource(R.mipmap.small_play_btn);
						setButton(holder.play);
						getButton().setImageResource(R.mipmap.pause_btn);
						try {
							playOnlineUrl(name, holder.play);
						} catch (Exception e) {
							e.printStackTrace();
							Utility.showToast(globalcontext, "Your Country Restricted File");
						}
					} else {
						// Stopping The Current Music
						getButton().setImageResource(R.mipmap.small_play_btn);
						check_position = -1;
						// Tapping the playing row again stops the song and clears the selection,
						// so the next tap starts from the first-play branch.
						try {
							stopMusic();
							setButton(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else { // Playing Song For First Time Or Else This Case Is
					// Used For Selecting The Play/Pause Button
					setButton(holder.play);
					holder.play.setImageResource(R.mipmap.pause_btn);
					try {

						playOnlineUrl(name, holder.play);
					} catch (Exception e) {
						e.printStackTrace();
						Utility.showToast(globalcontext, "Your Country Restricted File");
					}


				}
			}
		});

		holder.songname.setText(song_name);
		// String.valueOf turns a null element into the text "null". That text and an empty string
		// both display as "Unknown".
		final String length = String.valueOf(lengthsData.get(position));
		if (!(length.length() == 0) && !(length == null) && !(length.equals("null")))
			holder.duration.setText(String.valueOf(lengthsData.get(position)));
		else
			holder.duration.setText("Unknown");
		holder.downloadablelink.setText(String.valueOf(linksData.get(position)));
		return itemview;
	}

	/**
	 * This is the method for playing the Online Song
	 * @param name - This Is The URL Of The Song
	 * @param current_button - The Play Button On The List
	 * @throws Exception
	 */
	private void playOnlineUrl(String name, final ImageButton current_button) throws Exception {

		// Any existing player is stopped and released before a new one is made, so at most one
		// instance plays. prepareAsync returns at once and playback begins in onPrepared.
		try{
			if(mediaPlayer != null)
			{
				stopMusic();
				mediaPlayer = new MediaPlayer();
			}
			else
			{
				mediaPlayer = new MediaPlayer();
			}
			// A failed setDataSource only shows a toast here. Anything prepareAsync then throws
			// falls to the outer catch, which also restores the play icon.
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(name);
			}catch (Exception exc)
			{
				exc.printStackTrace();
				Utility.showToast(globalcontext, "Your Country Restricted File");;
			}

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();


				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						// Each finished song increments the shared counter and puts this row back
						// to the play icon, clearing the selection so the next tap plays.
						ApplicationConstants.MAIN_PAGE_ADS++;
						current_button.setImageResource(R.mipmap.small_play_btn);
						setButton(null);
						check_position = -1;
						if ((ApplicationConstants.MAIN_PAGE_ADS) >= 2
								&& (ApplicationConstants.MAIN_PAGE_ADS) != 4) {
						}


					}catch (Exception e)
					{
						e.printStackTrace();
					}


				}
			});
		}catch (Exception ex)
		{
			ex.printStackTrace();
			Utility.showToast(globalcontext, "Your Country Restricted File");
			try{
				current_button.setImageResource(R.mipmap.small_play_btn);
			}catch (Exception e)
			{
				e.printStackTrace();
				Utility.showToast(globalcontext, "Your Country Restricted File");
			}
		}

	}

	/**
	 * This Is The Method For Stopping The Current Song When The Other Is Played
	 * @throws Exception
	 */
	private void stopMusic() throws Exception
	{
		// stop is called only while playing. reset and release always run, and the field is set to
		// null so the next play creates a fresh player.
		if (mediaPlayer != null) {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();

			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}


	private void setButton(ImageButton btn) {
		current_button = btn;
	}

	private ImageButton getButton() {
		return current_button;
	}

	/**
	 * A new holder is built for each getView call and never stored as a tag.
	 */
	static class ViewHolder {
		TextView songname;
		TextView downloadablelink;
		TextView duration;
		ImageButton download;
		ImageButton play;
	}



}
