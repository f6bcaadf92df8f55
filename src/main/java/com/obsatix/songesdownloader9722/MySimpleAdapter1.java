/*
 * Binds song rows from lists returned by ArrayAdapter1's static getters and, when a row's download
 * icon is tapped, saves that song as an MP3 under MP3Downloader on external storage. The tap
 * checks storage permission, stores the row's name and audio URL in adapter fields, and starts
 * ImageDownloadWithProgressDialog, whose onPreExecute shows pDialog1 through onCreateDialog. The
 * task reads those fields rather than its arguments and reports percentages to the dialog. On
 * success it calls dialogBox, which can open the saved file in a player through a FileProvider
 * URI. Because name2, audiourl and pDialog1 are single fields, a later tap replaces the values a
 * running task still reads.
 */
package com.obsatix.songesdownloader9722;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySimpleAdapter1 extends SimpleAdapter {
    public List<String> name1 = null;
    public List<String> downloads1 = null;
    public List<String> durations1 = null;
    public List<String> audio1 = null;
    public List<String> artists1 = null;
    public LayoutInflater inflater = null;
    private Context mContext;
    String Downloadurl1;
    String download1;
    /**
     * Shared read buffer for the download loop, so the stream is copied in chunks of at most 1024
     * bytes.
     */
    byte[] dataArray1 = new byte[1024];
    int randomInt1 = 0;
    ArrayAdapter1 array = new ArrayAdapter1();
    String GetPath1, AudioURL1,finalaudiourl;
    MediaPlayer mediaplayer1;
    java.io.InputStream inputstream1;
    java.io.OutputStream outputstream1;
    URL url1;
    java.net.URLConnection urlconnection1;
    ProgressDialog progressdialog;
    public static final int progress_bar_type = 0;
    public static final int Progress_Dialog_Progress = 0;
    private ProgressDialog pDialog1;
    /**
     * name2 is set from the tapped row and names the saved file; onPostExecute and dialogBox
     * rebuild the file path from it later.
     */
    String name2,name3;
    /**
     * URL of the tapped row; the download task reads this field, not the argument passed to
     * execute.
     */
    String audiourl;
    /**
     * The Context is kept for permission checks, dialogs and starting activities, and it must be
     * an Activity because the download click casts it to one.
     */
    public MySimpleAdapter1(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
        this.mContext = context;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each row is built from scratch: the lists are fetched again from ArrayAdapter1 on every call
     * and a new view is inflated without using convertView, so position must be a valid index into
     * every list.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.name1 = ArrayAdapter1.getName();
        this.artists1 = ArrayAdapter1.getArtists();
        this.durations1 = ArrayAdapter1.getDurations();
        this.audio1 = ArrayAdapter1.getAudio();
        this.downloads1 = ArrayAdapter1.getArtists();
        this.download1 = this.downloads1.get(position);
        String audio2 = this.audio1.get(position);
        View view = this.inflater.inflate(R.layout.list_item, null);
        ImageView imageView = view.findViewById(R.id.img);
        TextView name = view.findViewById(R.id.name);
        TextView artist = view.findViewById(R.id.arits);
        TextView duration = view.findViewById(R.id.time1);
        ImageView download = view.findViewById(R.id.download);
        this.AudioURL1 = audio2;
        this.Downloadurl1 = this.download1;
        // The adapter holds a single MediaPlayer, and each getView call releases the previous one
        // before creating a new one.
        if (this.mediaplayer1 != null) {
            this.mediaplayer1.release();
        }
        this.mediaplayer1 = new MediaPlayer();
        this.mediaplayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The listener captures position, so each row downloads its own entry even though later
        // getView calls overwrite the shared fields.
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MySimpleAdapter1.this.name2=MySimpleAdapter1.this.name1.get(position);
                MySimpleAdapter1.this.name3=MySimpleAdapter1.this.name1.get(position);
                boolean checkPermissionResult = ContextCompat.checkSelfPermission(MySimpleAdapter1.this.mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Without permission this tap downloads nothing; it only requests the permission,
                // and the grant result arrives with request code 112.
                if (checkPermissionResult == false) {
                    ActivityCompat.requestPermissions((Activity) MySimpleAdapter1.this.mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                } else {
                    // The dialog must exist before execute, because onPreExecute configures and
                    // shows pDialog1.
                    MySimpleAdapter1.this.pDialog1 = new ProgressDialog(MySimpleAdapter1.this.mContext);
                    MySimpleAdapter1.this.audiourl = MySimpleAdapter1.this.audio1.get(position);
                    new ImageDownloadWithProgressDialog().execute(MySimpleAdapter1.this.audiourl);
                }
            }
        });
        artist.setText(this.artists1.get(position));
        duration.setText(this.durations1.get(position));
        name.setText(this.name1.get(position));
        // Every row gets the same bundled drawable.
        Picasso.with(this.mContext).load(R.drawable.mp).into(imageView);
        return view;
    }

    /**
     * This does not override any SimpleAdapter method and ignores its id; the task's onPreExecute
     * calls it directly. It sets pDialog1 up as a horizontal bar from 0 to 100, matching the
     * percentages the task publishes, and then shows it.
     */
    protected Dialog onCreateDialog(int id) {
        this.pDialog1.setMessage("Downloading MP3 file. Please wait...");
        this.pDialog1.setIndeterminate(false);
        this.pDialog1.setMax(100);
        this.pDialog1.setCanceledOnTouchOutside(false);
        this.pDialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.pDialog1.setCancelable(true);
        this.pDialog1.show();
        return this.pDialog1;
    }

    /**
     * Streams a URL into FILE2.mp3 at the root of external storage and publishes integer
     * percentages as it goes; it returns an empty string whether or not the copy worked.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        DownloadFileFromURL() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... f_url) {
            java.io.InputStream inputstream = null;
            try {
                URL url = new URL(f_url[0]);
                inputstream = url.openStream();
                HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                int lenghtofile = conection.getContentLength();
                if (conection != null) {
                    String sdCard = Environment.getExternalStorageDirectory().toString();
                    File file = new File(sdCard, "FILE2.mp3");
                    FileOutputStream fileOutput = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    if (inputstream != null) {
                        while (true) {
                            int numread = inputstream.read(buffer);
                            if (numread <= 0) {
                                break;
                            }
                            total += numread;
                            // The percentage is computed in long arithmetic before the int cast:
                            // 512 bytes read of a 2048-byte file gives 100*512/2048 = 25.
                            publishProgress((int) ((100 * total) / lenghtofile));
                            fileOutput.write(buffer, 0, numread);
                        }
                    }
                    fileOutput.close();
                }
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    } catch (IOException e2) {
                    }
                }
            } catch (MalformedURLException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    } catch (IOException e5) {
                    }
                }
            } catch (Throwable th) {
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    } catch (IOException e6) {
                    }
                }
                // Any other throwable is rethrown after the input stream has been closed.
                throw th;
            }
            return "";
        }

        protected void onPostExecute(String file_url) {
        }
    }

    public class ImageDownloadWithProgressDialog extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            MySimpleAdapter1.this.onCreateDialog(progress_bar_type);
        }

        protected String doInBackground(String... aurl) {

            // The handler's reply is not used here; the file is fetched again below over a plain
            // URL connection.
            MainHttpHandler1 sh = new MainHttpHandler1();
            sh.makeServiceCall(MySimpleAdapter1.this.audiourl);
            if (MySimpleAdapter1.this.audiourl != null) {
                try {
                    MySimpleAdapter1.this.url1 = new URL(MySimpleAdapter1.this.audiourl);
                    MySimpleAdapter1.this.urlconnection1 = MySimpleAdapter1.this.url1.openConnection();
                    MySimpleAdapter1.this.urlconnection1.connect();
                    // The server's declared length is the divisor for every percentage published
                    // in the loop below.
                    int lenghtofile = MySimpleAdapter1.this.urlconnection1.getContentLength();
                    MySimpleAdapter1.this.inputstream1 = new BufferedInputStream(MySimpleAdapter1.this.url1.openStream());
                    // The folder is created on the first download and reused by later ones.
                    File file = new File(Environment.getExternalStorageDirectory() + "/MP3Downloader");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File target = new File(file, MySimpleAdapter1.this.name2 + ".mp3");
                    // name2 comes from the list data. A name that resolves outside MP3Downloader,
                    // such as "../x", is refused without writing anything. Only a complete
                    // download returns its path; this return and a caught exception give null,
                    // which onPostExecute reports as a failed download.
                    if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                        MySimpleAdapter1.this.inputstream1.close();
                        return null;
                    }
                    MySimpleAdapter1.this.outputstream1 = new FileOutputStream(target);

                    System.out.print("name1"+name1);
                    long total = 0;
                    while (true) {
                        int count = MySimpleAdapter1.this.inputstream1.read(MySimpleAdapter1.this.dataArray1);
                        if (count == -1) {
                            break;
                        }
                        total += count;
                        // Percentages travel as strings because the task's progress type is
                        // String, and onProgressUpdate parses them back. For example, 2,500,000 of
                        // 5,000,000 bytes publishes "50".
                        publishProgress("" + (int) ((100 * total) / lenghtofile));
                        MySimpleAdapter1.this.outputstream1.write(MySimpleAdapter1.this.dataArray1, 0, count);
                    }
                    // Flushing and closing before the path is returned means the file is complete
                    // when onPostExecute offers it for playback.
                    MySimpleAdapter1.this.outputstream1.flush();
                    MySimpleAdapter1.this.outputstream1.close();
                    MySimpleAdapter1.this.inputstream1.close();
                    return target.getPath();
                } catch (Exception e) {
                    try {
                        MySimpleAdapter1.this.inputstream1.close();
                        MySimpleAdapter1.this.outputstream1.close();
                    } catch (Exception e2) {
                    }
                }
            }
            return null;
        }

        /**
         * This runs on the main thread, so the dialog can be updated directly; progress[0] is
         * always an integer string produced by doInBackground.
         */
        protected void onProgressUpdate(String... progress) {
            MySimpleAdapter1.this.pDialog1.setProgress(Integer.parseInt(progress[0]));
        }

        protected void onPostExecute(String saved) {
            // GetPath1 is rebuilt from name2 rather than taken from saved, so it is set even when
            // the download failed.
            MySimpleAdapter1.this.GetPath1 = Environment.getExternalStorageDirectory().toString() + "/MP3Downloader/" + MySimpleAdapter1.this.name2 + ".mp3";
            // The dialog is dismissed first, whichever way the download ended.
            MySimpleAdapter1.this.pDialog1.dismiss();
            if (saved == null) {
                Toast.makeText(mContext, "Download failed.", Toast.LENGTH_SHORT).show();
                return;
            }

            MySimpleAdapter1.this.dialogBox("Please Check Your MP3Downloader Folder");

        }


    }
    /**
     * Fetches JSON from the current audiourl and stores its "http_mp3_128_url" value in
     * finalaudiourl; a null reply or a JSON error leaves finalaudiourl unchanged.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {


        GetContacts() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            MainHttpHandler1 sh = new MainHttpHandler1();

            String jsonStr = sh.makeServiceCall(MySimpleAdapter1.this.audiourl);
            if (jsonStr != null) {
                try {
                    String object = new JSONObject(jsonStr).getString("http_mp3_128_url");
                    System.out.println("results75638765376"+object);
                    finalaudiourl=object;

                } catch (final JSONException e) {

                }
            }
            return null;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Shown only after a successful download. It is not cancelable, so the user must close it with
     * one of its two buttons.
     */
    public void dialogBox(String str1)
    {
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(mContext);
        dialogBox.setCancelable(false);
        dialogBox.setTitle("Song Downloaded Successfully");
        dialogBox.setMessage(str1);

        // The button labelled Cancel is the positive one, and its empty listener just lets the
        // dialog close.
        dialogBox.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        dialogBox.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The path is rebuilt from name2 when Play is clicked, so it names whatever file
                // the latest tap set.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/MP3Downloader/" + name2 + ".mp3");
                // getUriForFile throws unless a FileProvider is declared with the package name
                // plus ".provider" as its authority and its paths cover MP3Downloader. The read
                // grant lets the player open the content URI.
                Uri myUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                intent.setDataAndType(myUri, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(intent);
            }
        });


        AlertDialog alertDialog2 = dialogBox.create();
        alertDialog2.show();
    }
}
