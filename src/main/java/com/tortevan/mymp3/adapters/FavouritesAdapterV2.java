/*
 * Shows favourite songs in a RecyclerView, with the same play/pause, move-to-downloads and delete
 * controls per row. Playback state lives in a static MediaPlayer and a static current_button
 * shared by all instances. Each button stores its CustomViewHolder as its tag, and each click
 * handler reads the current position from that holder instead of capturing the bind position.
 * Moving a song needs UserCredentials.getDirectoryCreatedStatus to be true; otherwise a toast is
 * shown. Context is static, so each new adapter replaces the context used by all instances for
 * fonts and dialogs.
 */
package com.tortevan.mymp3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortevan.mymp3.R;
import com.tortevan.mymp3.pojos.SongMetadata;
import com.tortevan.mymp3.util.ApplicationConstants;
import com.tortevan.mymp3.util.UserCredentials;
import com.tortevan.mymp3.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FavouritesAdapterV2 extends RecyclerView.Adapter<FavouritesAdapterV2.CustomViewHolder>{

	/**
	 * Overwritten by each constructor call; CustomViewHolder and deleteDialog read it.
	 */
	private static Context context;

	private static ImageButton current_button = null;
	public static MediaPlayer mp;
	public static ArrayList<String> selected_songs = new ArrayList<String>();
	/**
	 * Last position read from a tapped row's holder; all three click listeners write it.
	 */
	private int position=-1;
	/**
	 * Set when play is tapped, and reset to -1 by the delete and move handlers.
	 */
	public int check_position=-1;
	private ArrayList<SongMetadata> songList = new ArrayList<>();


	public FavouritesAdapterV2 (Context context, int textViewResourceId, ArrayList<SongMetadata> song_list){

		FavouritesAdapterV2.context = context;
		this.songList.addAll(song_list);
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The parent is null here, so layout parameters from the row's XML root are not applied
		// against the RecyclerView.
		View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favouritesv2_list, null);
		CustomViewHolder viewHolder = new CustomViewHolder(view);
		return viewHolder;


	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int bindPosition) {
		// The play handler uses clips, captured at bind time, while the delete and move handlers
		// look the song up from the tag position.
		final SongMetadata clips = songList.get(bindPosition);

		customViewHolder.songname.setText(clips.getSongName());
		customViewHolder.duration.setText(clips.getSongLength());
		
		
		
		
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is the holder set on each button below, so getPosition gives the row's
				// current position even after removals.
				CustomViewHolder holder = (CustomViewHolder) view.getTag();
				position = holder.getPosition();
				Utility.cleanMediaPlayer();

				// view is the play button itself, so this lookup returns it.
				ImageButton localPlay = (ImageButton) view.findViewById(R.id.ib_play);
				check_position = position;

				// This is the same three-way toggle: switch to this row, stop this row, or start
				// fresh when nothing is active.
				if (getButton() != null) {
					if (getButton() != localPlay) {
						getButton().setImageResource(R.mipmap.small_play_btn);
						setButton(localPlay);
						getButton().setImageResource(R.mipmap.pause_btn);

						try {
							playSound(clips.getSongPath(), localPlay);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						getButton().setImageResource(R.mipmap.small_play_btn);
						try {
							stopSound();
							setButton(null);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					setButton(localPlay);
					localPlay.setImageResource(R.mipmap.pause_btn);
					try {
						playSound(clips.getSongPath(), localPlay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};



		View.OnClickListener deleteClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				CustomViewHolder holder = (CustomViewHolder) view.getTag();
				position = holder.getPosition();
				check_position=-1;
				deleteDialog(position);

			}
		}; 


		View.OnClickListener removefavClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				CustomViewHolder holder = (CustomViewHolder) view.getTag();
				position = holder.getPosition();
				check_position=-1;

				// The move is tried only when the storage directory is reported as created;
				// otherwise the list stays unchanged.
				if(UserCredentials.getDirectoryCreatedStatus(context)){
					// Only a moved song leaves the list. position is an int, so this calls
					// remove(int) and drops the entry by index, not by value.
					if (moveFile(songList.get(position).getSongPath(), "downloads")) {
						songList.remove(position);
						notifyDataSetChanged();
					}
					
				}else{
					Utility.showToast(context, "Storage Permissions Problem");
				}

			}
		}; 

		// All three buttons carry the same holder as their tag, which their listeners read back on
		// click.
		customViewHolder.ib_delete.setOnClickListener(deleteClickListener);
		customViewHolder.ib_delete.setTag(customViewHolder);


		customViewHolder.ib_play.setOnClickListener(clickListener);
		customViewHolder.ib_play.setTag(customViewHolder);

		customViewHolder.markfav.setOnClickListener(removefavClickListener);
		customViewHolder.markfav.setTag(customViewHolder);
	}

	@Override
	public int getItemCount() {

		return songList.size();
	}

	class CustomViewHolder extends RecyclerView.ViewHolder{
		TextView songname;
		TextView downloadablelink;
		TextView duration;
		ImageButton ib_delete;
		ImageButton ib_play;
		ImageButton markfav;

		public CustomViewHolder(View view) {
			super(view);
			songname = (TextView) view.findViewById(R.id.tv_song);
			downloadablelink = (TextView) view.findViewById(R.id.tv_link);
			duration = (TextView) view.findViewById(R.id.tv_duration);
			ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
			ib_play = (ImageButton) view.findViewById(R.id.ib_play);
			markfav = (ImageButton) view.findViewById(R.id.markfav);
			Utility.setFont(songname, context);
			Utility.setFont(duration, context);
		}
	}



	private void setButton(ImageButton btn) {
		FavouritesAdapterV2.current_button = btn;
	}

	private ImageButton getButton() {
		return current_button;
	}


	/**
	 * Any existing player is stopped first, so only one plays. The button parameter hides the
	 * static field and is the one reset when playback ends or fails.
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
					// The completed player is released here directly, so stopSound and its counter
					// increment do not run.
					mp.release();
					FavouritesAdapterV2.mp = null;
					setButton(null);
					
					try {

						
						// This app-wide counter goes up on each natural completion.
						ApplicationConstants.FAVOURITES_PAGE_ADS++;
						current_button.setImageResource(R.mipmap.small_play_btn);
						if(ApplicationConstants.FAVOURITES_PAGE_ADS!=2 && ApplicationConstants.FAVOURITES_PAGE_ADS!=5 && ApplicationConstants.FAVOURITES_PAGE_ADS!=6){
							
						}

					} catch (Exception e) {
						e.printStackTrace();
					}


					

				}
			});

			// prepare() blocks until the file is ready, so start() never runs on an unprepared
			// player.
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
	 * Static, so it can be called without an instance. When a player exists, it stops and releases
	 * it and also increments the app-wide counter.
	 */
	public static void stopSound() {
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
				
				ApplicationConstants.FAVOURITES_PAGE_ADS++;
				if(ApplicationConstants.FAVOURITES_PAGE_ADS!= 2&& ApplicationConstants.FAVOURITES_PAGE_ADS != 3){
					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The position is fixed when the dialog opens. On Yes, the row is removed only if the file
	 * exists, and the file is deleted after the list is notified.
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
	
					if (file_to_delete.exists()) {
						songList.remove(position);
						notifyDataSetChanged();
						file_to_delete.delete();
	
						
					}
					break;
	
				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};
	
		AlertDialog.Builder builder;
		// Uses the Material light alert theme on API 21 and above, and the default builder below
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

	
	/**
	 * Returns whether the song was moved.
	 */
	private boolean moveFile(String inputPath, String chosen_directory){
		String songname =null;

		// songname becomes the last path segment ending in ".mp3". For example,
		// ".../favourites/a.mp3" gives "a.mp3" and a destination of ".../mymp3/downloads/a.mp3".
		String[] cutter = inputPath.split("/");

		for (String cut : cutter){

			if (cut.endsWith(".mp3")){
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

			// Copies 1024 bytes per read until read returns -1.
			byte[] buffer = new byte[1024];

			int length;
			//copy the file content in bytes
			while ((length = inStream.read(buffer)) > 0){
				outStream.write(buffer, 0, length);
			}
			inStream.close();
			outStream.close();

			// The source is removed only after the copy and both closes succeed; the delete()
			// result is not checked.
			afile.delete();
			return true;


		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	
}
