/*
 * Backs a ListView of downloaded songs, building each row from SongMetadata with play, delete and
 * favourite buttons. The song list and MediaPlayer are static, so every instance shares them and
 * each constructor call replaces the list; the current button and tapped position belong to the
 * instance. Play taps use the same toggle as MusicAdapterV2, through this class's own playSound
 * and stopSound. Delete confirms through deleteDialog before removing the entry and the file, and
 * favourite moves the file through moveFile; both refresh with notifyDataSetChanged, which
 * rebuilds every row.
 */
package com.tortevan.mymp3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortevan.mymp3.R;
import com.tortevan.mymp3.pojos.SongMetadata;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MyDownloadsAdapter extends BaseAdapter {

	/**
	 * Holds one row's views; getView makes a new one on every call, and that row's listeners
	 * capture it.
	 */
	public class Holder {
		TextView songname;
		TextView downloadablelink;
		TextView duration;
		ImageButton ib_delete, ib_play;
		ImageButton markfav;
		ImageButton mark;

	}

	private Context context;
	/**
	 * Static and replaced by each constructor, so the most recently built adapter's list is the
	 * one every instance reads.
	 */
	public static ArrayList<SongMetadata> songList;
	private int pos = -1;
	public static ArrayList<String> selected_songs = new ArrayList<String>();
	public static MediaPlayer mp;
	private ImageButton current_button = null;
	/**
	 * Position of the row whose play button was last tapped; getView shows the pause icon on that
	 * row when it rebuilds, and a second tap on the same row sets it back to -1.
	 */
	private int check_position = -1;

	public MyDownloadsAdapter(Context context, int textViewResourceId,
			ArrayList<SongMetadata> song_list) {
		super();
		songList = new ArrayList<SongMetadata>();
		this.context = context;
		songList.addAll(song_list);
	}

	@Override
	public int getCount() {
		return songList.size();
	}

	@Override
	public Object getItem(int position) {
		return songList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on each call and convertView is not reused, so every
			// rebuild reads check_position afresh.
			convertView = inflater.inflate(R.layout.mydownloadsv2_list, parent, false);

			holder.songname = (TextView) convertView.findViewById(R.id.tv_song);
			holder.ib_play = (ImageButton) convertView.findViewById(R.id.ib_play);
			// Example: after a tap on row 3, check_position is 3, so a refresh draws row 3 with
			// the pause icon and the other rows keep the layout's icon.
			if (position == check_position) {
				holder.ib_play.setImageResource(R.mipmap.pause_btn);
			}

			holder.downloadablelink = (TextView) convertView
					.findViewById(R.id.tv_link);
			holder.duration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.mark = (ImageButton) convertView
					.findViewById(R.id.ib_addto_list);
			holder.markfav = (ImageButton) convertView
					.findViewById(R.id.markfav);
			holder.ib_delete = (ImageButton) convertView
					.findViewById(R.id.ib_delete);

			Utility.setFont(holder.songname, context);
			Utility.setFont(holder.duration, context);

		final SongMetadata clips = songList.get(position);

		holder.songname.setText(clips.getSongName());
		holder.duration.setText(clips.getSongLength());

		holder.ib_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// v is the button itself, so this keeps the holder pointing at the tapped button.
				holder.ib_play = (ImageButton) v.findViewById(R.id.ib_play);
				check_position = position;
				// Same three cases as MusicAdapterV2: switch rows, stop this row, or start from
				// idle; only stopping the current row resets check_position.
				if (getButton() != null) {
					if (getButton() != holder.ib_play) {
						getButton().setImageResource(R.mipmap.small_play_btn);
						setButton(holder.ib_play);
						getButton().setImageResource(R.mipmap.pause_btn);
						try {
							playSound(clips.getSongPath(), holder.ib_play);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						getButton().setImageResource(R.mipmap.small_play_btn);
						check_position = -1;
						try {
							stopSound();
							setButton(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					setButton(holder.ib_play);
					holder.ib_play.setImageResource(R.mipmap.pause_btn);
					try {
						playSound(clips.getSongPath(), holder.ib_play);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Unlike MusicAdapterV2, there is no folder check. The row is removed only if the song
		// moved.
		holder.markfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one this row was built with; notifyDataSetChanged rebuilds every
				// row, so later taps use fresh positions.
				if (moveFile(songList.get(position).getSongPath(), "favorites")) {
					songList.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		holder.ib_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog(position);
			}
		});
		return convertView;
	}

	/**
	 * Returns whether the song was moved.
	 */
	private boolean moveFile(String inputPath, String directory) {
		String songname = null;
		String[] cutter = inputPath.split("/");
		InputStream inStream;
		OutputStream outStream;
		for (String cut : cutter) {
			// Only a segment ending in "mymp3.mp3" counts, e.g. "/x/songmymp3.mp3" gives
			// "songmymp3.mp3"; a plain "song.mp3" leaves songname null, so the target file is
			// named "null".
			if (cut.endsWith("mymp3.mp3")) {
				songname = cut;
			}
		}
		try {
			File afile = new File(inputPath);
			File bfile = new File(Environment.getExternalStorageDirectory() + "/mymp3/" + directory + "/" + songname);
			inStream = new FileInputStream(afile);
			// If the favorites folder is missing, this throws, the method returns false and the
			// source stays.
			outStream = new FileOutputStream(bfile);

			byte[] buffer = new byte[1024];

			int length;
			//copy the file content in bytes
			while ((length = inStream.read(buffer)) > 0) {

				outStream.write(buffer, 0, length);

			}

			inStream.close();
			outStream.close();

			//delete the original file
			afile.delete();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same flow as MusicAdapterV2.playSound, but on this class's player. prepare() blocks, and
	 * errors are only printed; the row shows play again.
	 */
	public void playSound(String path, final ImageButton current_button) {
		try {
			// Releases any existing player first, so only one player from this class is alive.
			if (mp != null) {
				stopSound();
				mp = new MediaPlayer();

			} else {
				mp = new MediaPlayer();
			}
			mp.setDataSource(path);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					// Cleared, so the next tap on this row plays again.
					MyDownloadsAdapter.mp = null;
					setButton(null);
					try {
						// Counts each song that plays to the end.
						ApplicationConstants.DOWNLOADS_PAGE_ADS++;
						current_button.setImageResource(R.mipmap.small_play_btn);
						if ((ApplicationConstants.DOWNLOADS_PAGE_ADS >= 2) && (ApplicationConstants.DOWNLOADS_PAGE_ADS != 4)) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing plays, so the row shows play again.
			current_button.setImageResource(R.mipmap.small_play_btn);
			setButton(null);
		}
	}

	/**
	 * Does nothing when there is no player; nulling the field lets playSound tell idle from
	 * playing.
	 */
	public static void stopSound() {
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accessors for the instance's current_button, which playSound's parameter of the same name
	 * hides.
	 */
	private void setButton(ImageButton btn) {
		current_button = btn;
	}

	private ImageButton getButton() {
		return current_button;
	}

	/**
	 * Both dialog buttons share one listener; only Yes deletes, and only if the file still exists,
	 * in which case the row goes before the file.
	 */
	private void deleteDialog(final int position) {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						File file_to_delete = new File(songList.get(position)
								.getSongPath());
						if (file_to_delete.exists()) {
							songList.remove(position);
							notifyDataSetChanged();
							file_to_delete.delete();
						}
						break;
				}
			}
		};

		AlertDialog.Builder builder;
		// The Material light alert theme exists from API 21 on; older devices get the default
		// dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		builder.setMessage("Do you really want to delete this song?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener)
				.show();
	}
}
