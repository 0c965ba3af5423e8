/*
 * A RecyclerView adapter that lists downloaded songs, each row with a play/pause button, a delete
 * button and a favorites button. A play tap toggles the one static MediaPlayer through playSound
 * and stopSound, and the tapped ImageButton is kept as the current button so its icon can be reset
 * when another row starts or playback ends. A delete tap asks for confirmation and then drops the
 * row and deletes the file. A favorites tap copies the song under the favorites folder on external
 * storage, deletes the source and drops the row.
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

public class MyDownloadsAdapterV2 extends RecyclerView.Adapter<MyDownloadsAdapterV2.CustomViewHolder> {

	private static Context context;
	/**
	 * Static, so every instance of this adapter shares it. It holds the button now showing pause,
	 * or null when no row is marked as playing.
	 */
	private static ImageButton current_button = null;
	/**
	 * The one player for the class. playSound replaces it, and stopSound and the completion
	 * listener set it back to null.
	 */
	public static MediaPlayer mp;
	public static ArrayList<String> selected_songs = new ArrayList<String>();
	/**
	 * The index of the row last tapped. It is read from the holder's current position at click
	 * time, not from the bind index.
	 */
	private int position = -1;
	public  int check_position = -1;
	/**
	 * A separate list filled from song_list, so removing rows here leaves the caller's list
	 * unchanged.
	 */
	private ArrayList<SongMetadata> songList = new ArrayList<SongMetadata>();
	public MyDownloadsAdapterV2(Context context, int textViewResourceId, ArrayList<SongMetadata> song_list) {
		this.context = context;
		songList.addAll(song_list);
	}
	
	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mydownloadsv2_list,null);
	    CustomViewHolder viewHolder = new CustomViewHolder(view);
	    return viewHolder;
	}
	
	/**
	 * New listeners are attached to the three buttons on every bind. Each one finds its row
	 * through the holder stored as the button's tag. The play listener still plays the clips
	 * captured at bind time.
	 */
	@Override
	 public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
	             final SongMetadata clips = songList.get(i);
				 customViewHolder.songname.setText(clips.getSongName());
				 customViewHolder.duration.setText(clips.getSongLength());		
				View.OnClickListener clickListener = new View.OnClickListener() {     
				@Override       
					public void onClick(View view) {
					CustomViewHolder holder = (CustomViewHolder) view.getTag();
					position = holder.getPosition();	
					Utility.cleanMediaPlayer();	
					final ImageButton localPlay = (ImageButton) view.findViewById(R.id.ib_play);
					check_position=position;
					// There are three cases: no current button starts this row; another row's
					// button is reset to play before this one starts; the same button stops. For
					// example, tapping row 2 while row 0 plays resets row 0's icon, marks row 2 as
					// pause, and playSound releases row 0's player.
					if (getButton() != null) {
						if (getButton() != localPlay) {
							getButton().setImageResource(R.mipmap.small_play_btn);
							setButton(localPlay);
							getButton().setImageResource(R.mipmap.pause_btn);
							try {				
							playSound(clips.getSongPath(),localPlay);				
							} catch (Exception e) {
								e.printStackTrace();
								}
							} else {
								// A second tap on the playing button sets its icon back to play,
								// releases the player and clears the current button.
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
								playSound(clips.getSongPath(),localPlay);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				
				// The tapped row's current position goes to the dialog, so a later rebind does not
				// change which song it targets.
				View.OnClickListener deleteClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CustomViewHolder holder = (CustomViewHolder) view.getTag();
						check_position=-1;
						position = holder.getPosition();
						deleteDialog(position);
			}
		 };			 
		 View.OnClickListener markfavClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				CustomViewHolder holder = (CustomViewHolder) view.getTag();
				position = holder.getPosition();
				check_position=-1;
				// Moving needs the app's storage folders. Without them, only a toast is shown.
				if(UserCredentials.getDirectoryCreatedStatus(context)) {
					// The row is removed only when the song was moved. The path is read before the
					// removal because it is found by index.
					if (moveFile(songList.get(position).getSongPath(), "favorites")) {
						songList.remove(position);
						notifyDataSetChanged();
					}
					} 
				else Utility.showToast(context, "Storage Permissions Problem");
				}
			};
			
			customViewHolder.ib_play.setOnClickListener(clickListener);
			// The tag must be set, because each listener casts getTag() to CustomViewHolder to
			// find its row.
			customViewHolder.ib_play.setTag(customViewHolder);
			customViewHolder.ib_delete.setOnClickListener(deleteClickListener);
			customViewHolder.ib_delete.setTag(customViewHolder);
			customViewHolder.markfav.setOnClickListener(markfavClickListener);
			customViewHolder.markfav.setTag(customViewHolder);		 
	  }
	
	class CustomViewHolder extends RecyclerView.ViewHolder {
		TextView songname;
		TextView downloadablelink;
		TextView duration;
		ImageButton ib_delete, ib_play, mark, markfav;

		public CustomViewHolder(View view) {
				super(view);
				songname = (TextView) view.findViewById(R.id.tv_song);
				downloadablelink = (TextView) view.findViewById(R.id.tv_link);
				duration = (TextView) view.findViewById(R.id.tv_duration);
				ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
				ib_play = (ImageButton) view.findViewById(R.id.ib_play);
				mark = (ImageButton) view.findViewById(R.id.ib_addto_list);
				markfav = (ImageButton) view.findViewById(R.id.markfav);
				Utility.setFont(songname, context);
				Utility.setFont(duration, context);
						
			}
	}

	
	@Override
	public int getItemCount() {
		// Returns 0 when there is no list instead of throwing.
		return (null != songList ? songList.size() : 0);
	}	


	/**
	 * Writes the static field through this, so the value is visible to all instances.
	 */
	private void setButton(ImageButton btn) {
		this.current_button = btn;

	}

	private ImageButton getButton() {
		return this.current_button;
	}

	/**
	 * Always plays through a fresh MediaPlayer. Any existing one is released first by stopSound.
	 * Errors from setDataSource or prepare are printed here and not rethrown; the row shows play.
	 */
	public void playSound(String path, final ImageButton current_button) {
		try {
			// Both branches end with a new player. The first branch releases the old one first so
			// that two players never sit in mp.
			if (mp != null) {
				stopSound();
				mp = new MediaPlayer();
			} else {
				mp = new MediaPlayer();
			}
			mp.setDataSource(path);
			// The listener is attached before prepare and start, so even a very short clip reports
			// completion.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();// releasing the memory
					// Cleared, so the next tap on this row plays again.
					MyDownloadsAdapterV2.mp = null;
					// Clearing the current button makes the next tap on any row take the "no
					// current button" branch and start playback.
					setButton(null);
					
					try {
						ApplicationConstants.DOWNLOADS_PAGE_ADS++;
						current_button.setImageResource(R.mipmap.small_play_btn);
						if (ApplicationConstants.DOWNLOADS_PAGE_ADS >= 2
								&& ApplicationConstants.DOWNLOADS_PAGE_ADS != 3) {
							
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			// prepare blocks until the file is ready. A missing or unreadable path fails here or
			// in setDataSource and lands in the catch below.
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing plays, so the row shows play again.
			current_button.setImageResource(R.mipmap.small_play_btn);
			setButton(null);
		}
	}

	public static void stopSound() {
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;

					// The shared DOWNLOADS_PAGE_ADS counter goes up once each time a loaded player
					// is stopped here.
					ApplicationConstants.DOWNLOADS_PAGE_ADS++;
					if (ApplicationConstants.DOWNLOADS_PAGE_ADS != 2
							&& ApplicationConstants.DOWNLOADS_PAGE_ADS != 3) {
					}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Only BUTTON_POSITIVE is handled, so "No" just closes the dialog. On "Yes" the row is removed
	 * only if the file still exists, and the list entry is dropped before the file is deleted.
	 */
	private void deleteDialog(final int position) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					File file_to_delete = new File(songList.get(position).getSongPath());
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
		// From Lollipop on, the dialog uses the Material light alert theme. Older versions use the
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		builder.setMessage("Do you really want to delete this song?").setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	
	/**
	 * Copies the file, then deletes the source. The target name is the last path segment ending in
	 * ".mp3". For example, "/x/mymp3/y/a.mp3" with "favorites" becomes "<external
	 * storage>/mymp3/favorites/a.mp3". If no segment matches, the name becomes the text "null".
	 * Returns whether the song was moved.
	 */
	private boolean moveFile(String path,String directory) {
		// The last segment ending in ".mp3" wins. For "/a.mp3/b.mp3" the name is "b.mp3".
		String songname = null;
		String[] cutter = path.split("/");
		for (String cut : cutter) {
			if (cut.endsWith(".mp3")) {
				songname = cut;
			}
		}

		try {
			File afile = new File(path);
			File bfile = new File(Environment.getExternalStorageDirectory() + "/mymp3/"+directory+"/" + songname);
			InputStream inStream = new FileInputStream(afile);
			OutputStream outStream = new FileOutputStream(bfile);

			byte[] buffer = new byte[1024];

			int length;
			// read returns -1 at end of file, which ends the loop. A 2500-byte file is copied in
			// chunks of 1024, 1024 and 452 bytes.
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}

			inStream.close();
			outStream.close();

			// The source is deleted only after both streams have closed without an exception.
			afile.delete();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			// On failure the caller keeps the row.
			return false;
		}
	}
}
