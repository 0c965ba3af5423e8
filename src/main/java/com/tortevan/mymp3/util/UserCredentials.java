/*
 * Stores the chosen download folder and a folder-created flag in two private SharedPreferences
 * files: DIRECTORYPATH under the key path, and DIRECTORY_STATUS under the key isCreated. The
 * writers use commit, which finishes writing before it returns, so a read that follows in the same
 * process sees the new value.
 */
package com.tortevan.mymp3.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCredentials { 
	
	// Shared Preferences
	public static String path="path";
	public static String DIRECTORY_PATH="DIRECTORYPATH";
	public static String DIRECTORY_STATUS = "DIRECTORY_STATUS";
	
	public static void setPath(Context con,String path_selected)
	{
		SharedPreferences sharedpreferences = con.getSharedPreferences(DIRECTORY_PATH,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("path", path_selected);
        editor.commit();
	}


    public static String getPath(Context con)
    {
        SharedPreferences settings = con.getSharedPreferences(DIRECTORY_PATH, Context.MODE_PRIVATE);
        // This also overwrites the static field path, so after the first call it holds the last
        // value read rather than the key name.
        path = settings.getString("path", "");
        if (path.length() > 0)
            return path;
        else
        {
            // A missing value and an empty value both give null, so a caller that calls length()
            // on the result ends up in its catch block.
            return null;
        }
    }


    public static void setDirectoryCreatedStatus(Context con,boolean value){
        SharedPreferences sharedpreferences = con.getSharedPreferences(DIRECTORY_STATUS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("isCreated", value);
        editor.commit();
    }


    public static boolean getDirectoryCreatedStatus(Context con){
        SharedPreferences settings = con.getSharedPreferences(DIRECTORY_STATUS, Context.MODE_PRIVATE);
        return settings.getBoolean("isCreated",false);

    }
	
}
