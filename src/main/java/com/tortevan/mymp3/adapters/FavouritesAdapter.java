/*
 * Shows favourite songs as list rows, each with a play/pause button, a button that moves the song
 * back to the downloads folder, and a delete button. All instances share one static MediaPlayer
 * and one static current_button, which is the play button now showing pause. Tapping that same
 * button stops playback, and tapping another row's button switches to that song. getView inflates
 * a new row on each call and wires listeners that capture the row position, and check_position
 * lets a rebuilt row show pause again.
 */
package com.tortevan.mymp3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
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

public class FavouritesAdapter extends BaseAdapter{

	private Context context;

	/**
	 * Static, so it is shared by every adapter instance; it is null when nothing started from here
	 * is playing.
	 */
	private static ImageButton current_button = null;
	/**
	 * playSound replaces this player and stopSound releases it and sets it to null, so at most one
	 * song plays at a time through it.
	 */
	public static MediaPlayer mp;
	private static ArrayList<String> selected_songs = new ArrayList<String>();
	private int pos = -1;
	/**
	 * Holds the row last tapped to play, or -1; getView reads it to redraw that row's pause icon.
	 */
	private int check_position= -1;

	private ArrayList<SongMetadata> songList = new ArrayList<>(); 


	public FavouritesAdapter(Context context, int textViewResourceId, ArrayList<SongMetadata> song_list){

		this.context = context;
		// The songs are copied into this adapter's own list, so removals here leave the caller's
		// list unchanged.
		this.songList.addAll(song_list);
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
		// The position is used as the id, so ids shift whenever a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Holder holder = new Holder();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call builds fresh views and fresh listeners for the
		// row.
		convertView = mInflater.inflate(R.layout.favouritesv2_list, parent, false);


		holder.songname = (TextView) convertView.findViewById(R.id.tv_song);
		holder.downloadablelink = (TextView) convertView.findViewById(R.id.tv_link);
		holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);

		holder.ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
		holder.ib_play = (ImageButton) convertView.findViewById(R.id.ib_play);
		// After a tap on the row at position 3, check_position is 3, and that row is drawn with
		// pause when rebuilt.
		if(position == check_position){
			holder.ib_play.setImageResource(R.mipmap.pause_btn);
		}
		holder.markfav = (ImageButton) convertView.findViewById(R.id.markfav);

		Utility.setFont(holder.songname, context);
		Utility.setFont(holder.duration, context);

		final SongMetadata clips = songList.get(position);

		holder.songname.setText(clips.getSongName());
		holder.duration.setText(clips.getSongLength());


		holder.ib_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// v is the clicked button itself, and findViewById on a view returns the view when
				// its own id matches.
				holder.ib_play = (ImageButton) v.findViewById(R.id.ib_play);

				check_position = position;

				// There are three cases: another row is active, so reset it and play this song;
				// this row is active, so stop; nothing is active, so play this song.
				if (getButton() != null) {
					if (getButton() != holder.ib_play) {
						getButton().setImageResource(R.mipmap.small_play_btn);
						setButton(holder.ib_play);
						getButton().setImageResource(R.mipmap.pause_btn);

						try {
							playSound(clips.getSongPath(), holder.ib_play);
						} catch (Exception e1) {
							e1.printStackTrace();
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


		holder.markfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is moved first and the entry removed after, only if it moved.
				// notifyDataSetChanged rebuilds the rows, so each listener captures its shifted
				// position.
				if (moveFile(songList.get(position).getSongPath(), "downloads")) {
					songList.remove(position);
					notifyDataSetChanged();
				}
			}
		});


		holder.ib_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				deleteDialog(position);
				// check_position is reset as soon as the dialog opens, whatever the user answers.
				Log.i("Position : --- ", "" + check_position);
				check_position = -1;



			}
		});

		return convertView;
	}

	/**
	 * Returns whether the song was moved.
	 */
	private boolean moveFile(String inputPath, String chosen_directory){
		String songname =null;

		// songname becomes the last path segment ending in "mymp3.mp3"; it stays null when no
		// segment ends that way.
		String[] cutter = inputPath.split("/");

		for (String cut : cutter){

			if (cut.endsWith("mymp3.mp3")){
				songname = cut;
			}
		}

		try {
			File afile =new File(inputPath);




			// The destination is <external storage>/mymp3/<chosen_directory>/<songname>. If that
			// folder does not exist, opening the output stream throws and the source is kept.
			File bfile =new File(Environment.getExternalStorageDirectory()+"/mymp3/"+chosen_directory+"/" +songname);






			InputStream inStream = new FileInputStream(afile);
			OutputStream outStream = new FileOutputStream(bfile);

			// Copies 1024 bytes per read; read returns -1 at end of file, which ends the loop.
			byte[] buffer = new byte[1024];

			int length;
			//copy the file content in bytes
			while ((length = inStream.read(buffer)) > 0){
				outStream.write(buffer, 0, length);
			}
			inStream.close();
			outStream.close();

			// The source is deleted only after the copy and both closes succeed; the result of
			// delete() is not checked.
			afile.delete();
			return true;


		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}




	/**
	 * Plain view references for one row; getView fills in a new one on every call.
	 */
	public class Holder {
		TextView songname;
		TextView downloadablelink;
		TextView duration;
		ImageButton ib_delete;
		ImageButton ib_play;
		ImageButton markfav;
	}


	/**
	 * Any existing player is stopped first. The button parameter hides the static field and is the
	 * button reset to play when playback ends or fails.
	 */
	public void playSound(String path, final ImageButton current_button) {
		try {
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
					// This mp is the callback parameter, which shadows the static field. The field
					// and the current button are cleared, so the next tap on this row plays again.
					mp.stop();
					// The completed player is released here, not through stopSound.
					mp.release();
					FavouritesAdapter.mp = null;
					setButton(null);
					
					try {

						
						// This app-wide counter goes up on each natural completion.
						ApplicationConstants.FAVOURITES_PAGE_ADS++;
						current_button.setImageResource(R.mipmap.small_play_btn);
						if(ApplicationConstants.FAVOURITES_PAGE_ADS>=2 && ApplicationConstants.FAVOURITES_PAGE_ADS != 3){
							
						}

					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			});

			// prepare() is synchronous, so start() runs only once the file is ready; a failure is
			// logged, nothing plays and the row shows play again.
			mp.prepare();
			mp.start();

		} catch (Exception e) {
			e.printStackTrace();
			current_button.setImageResource(R.mipmap.small_play_btn);
			setButton(null);
		}

	}

	/**
	 * Static, so it can be called without an adapter instance; it does nothing when no player
	 * exists.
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

	private void setButton(ImageButton btn) {
		// Writes the static field, so the change is seen by every instance.
		FavouritesAdapter.current_button = btn;
	}

	private ImageButton getButton() {
		return current_button;
	}

	/**
	 * The position is fixed when the dialog opens. On Yes, the row is removed only if the file
	 * exists, and the list is notified before the file is deleted.
	 */
	private void deleteDialog(final int position) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					File file_to_delete = new File(songList.get(position)
							.getSongPath());
					Log.i("Delete Status",
							"" + file_to_delete.getAbsolutePath());

					if (file_to_delete.exists()) {
						songList.remove(position);
						notifyDataSetChanged();
						boolean status = file_to_delete.delete();

						Log.i("Delete Status", "" + status);
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder;
		// Uses the Material light alert theme on API 21 and above, and the default theme below
		// that.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);

		}else{
			builder = new AlertDialog.Builder(context);
		}


		builder.setMessage("Do you really want to delete this song?")
		.setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).show();
	}

	private void setButtonPosition(int pos) {
		this.pos = pos;
	}

	private int getButtonPosition() {
		return pos;
	}

}
