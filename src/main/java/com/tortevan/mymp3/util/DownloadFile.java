/*
 * Downloads one MP3 to external storage behind a horizontal progress dialog. downloadMp3 picks the
 * folder from the saved directory choice and writes it into the shared
 * ApplicationConstants.download_directory, then starts DownloadFileAsync, whose background step
 * reads that field when it opens the output file. The Context is held in a static field that the
 * task uses for the dialog and the toasts, so the latest downloadMp3 call decides it for every
 * running task. Failures come back as result strings, which onPostExecute turns into toasts.
 */
package com.tortevan.mymp3.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {
    ProgressDialog pDialog;
    public static Context context;
    String songname;
    /**
     * Added after the song name, so a song named Hello is saved as Hellomymp3.mp3.
     */
    public static String mpbox="mymp3";


    /**
     * url is a path that the background step appends to ApplicationConstants.BASE_URL, not a full
     * address.
     */
    public void downloadMp3(String url, Context con,String name)
    {
        context = con;
        // Slashes become underscores, so the name cannot add subfolders. A null name gives a null
        // songname, which string concatenation later writes into the file name as the text null.
        songname = fileNameOf(name);

        try {
            // getPath returns null rather than an empty string when nothing is saved, so length()
            // throws and the outer catch chooses the downloads folder.
            if(UserCredentials.getPath(context).length()>0) {

                try {

                    /*
                     *Assign directory path
                     *according to user selection
                     */
                    switch (UserCredentials.getPath(context)) {

                        case "music":
                            ApplicationConstants.download_directory = Environment.getExternalStorageDirectory() + "/mymp3/music";
                            break;
                        case "downloads":
                            ApplicationConstants.download_directory = Environment.getExternalStorageDirectory() + "/mymp3/downloads";
                            break;
                        // Any other saved value leaves download_directory as it was, which may be
                        // the initial downloads folder or the choice made by an earlier call.
                        default:
                            break;



                    }

                }
                catch (Exception e){
                    ApplicationConstants.download_directory = Environment.getExternalStorageDirectory() + "/mymp3/downloads";

                }

            }else{ApplicationConstants.download_directory = Environment.getExternalStorageDirectory() + "/mymp3/downloads";

            }
        }
        catch(Exception e){
            // no saved path: fall back to the downloads directory
            ApplicationConstants.download_directory = Environment.getExternalStorageDirectory() + "/mymp3/downloads";
        }

        // The folder must be set before execute, because doInBackground reads the shared field
        // only when it opens the file.
        new DownloadFileAsync().execute(url);
    }

    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    class DownloadFileAsync extends AsyncTask<String, String, String> {


        boolean check = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... mp3_clip) {
            int count;
            try {
                URL url = new URL(ApplicationConstants.BASE_URL+mp3_clip[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream does not create folders, so a missing download directory throws
                // FileNotFoundException here and the download ends as no-file.
                OutputStream output = new FileOutputStream(ApplicationConstants.download_directory+"/"+songname+mpbox+".mp3");

                byte data[] = new byte[12 * 1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) {
                        // total is a long, so total*100 cannot overflow for large files; for
                        // example, 3 000 000 of 6 000 000 bytes gives 50. getContentLength returns
                        // -1 when the size is unknown, and then no progress is published.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
            catch (FileNotFoundException e) {
                this.check = true;
                return "no-file";
            }
            catch (Exception e) {
                e.printStackTrace();
                return "corrupted";
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));


        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // check is set only together with the no-file result, so unused is never null when
            // equalsIgnoreCase runs here.
            if(check && unused.equalsIgnoreCase("no-file"))
            {
                pDialog.dismiss();
                Utility.showToast(context,"Please insert SDCARD");
            }
            if(unused != null)
            {
                if(unused.equalsIgnoreCase("corrupted")){
                    pDialog.dismiss();
                    Utility.showToast(context,"File is corrupted !!!");
                    // Deletes the partly written file so that no broken MP3 is left in the folder;
                    // the second toast shows the true or false returned by delete.
                    File file = new File(ApplicationConstants.download_directory+"/"+songname+mpbox+".mp3");
                    boolean deleted = file.delete();
                    Utility.showToast(context,""+deleted);

                }
            }
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
        }


    }




}
