package com.tortevan.mymp3.util;

import android.os.Environment;

public class ApplicationConstants {


    //Ad position on Main page of application
    public static int MAIN_PAGE_ADS = 0;

    //Ad position on Music page of application
    public static int MUSIC_PAGE_ADS=0;

    //Ad position on download page of application
    public static int DOWNLOADS_PAGE_ADS=0;

    //Ad position on Favourites page of application
    public static int FAVOURITES_PAGE_ADS=0;

    //Url to disclaimer web page
    public static final String DISCLAIMER_URL = "http://hipsong.net";

    /**
     * Download paths passed to DownloadFile are appended straight to this base, so they need their
     * own leading slash.
     */
    public static final String BASE_URL = "http://hipsong.net";

    public static final String HIPSONGS_URL = "http://hipsong.net/q";

    public static final String DOWNLOAD_BASE_URL ="http://hipsong.net/load/kogPuS-DUHY/Boig_Per_Tu_-_Shakira_LletraLetra_(HipSong.Com).mp3";

    /**
     * The search term is appended directly after "q=".
     */
    public static final String FOR_SONGS_PK_URL = "http://www.4songs.pk/search?q=";


    public static final String MP3MAD_URL = "http://madmix.me/search.php?ty=";
    /**
     * Category and type are given as ready key=value query pieces to go after the search URL.
     */
    public static final String MP3MAD_CATEGORY = "catz=All+Music";
    public static final String MP3MAD_TYPE = "sh=Song";

    public static final String MP3SKULL_URL = "https://mp3skull.is";


    //Download directory
    public static String download_directory = Environment.getExternalStorageDirectory()+"/mymp3/downloads";


    /*
    *Holds MP3 track details
    *for auto scroll while
     * you are playing
    */
    public static int id_Of_SongPlaying = -1;

    //this is search ids
    public static String mp3_token=null;

}
