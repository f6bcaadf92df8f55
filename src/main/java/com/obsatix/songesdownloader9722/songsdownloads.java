/*
 * Lists the files in MP3Downloader on external storage, newest first, with their count and sizes
 * in kilobytes, under a banner ad. Names and sizes are gathered into parallel lists and turned
 * into maps for CustomAdapter, while fnames1 keeps the real file names so taps act on the actual
 * files. A tap opens the file in an audio player through a FileProvider URI. A long press offers
 * Delete and, on success, restarts the activity so the list is rebuilt from disk.
 */
package com.obsatix.songesdownloader9722;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class songsdownloads extends AppCompatActivity {
    ListView lv;
    TextView textView;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songdownloads);
        AudienceNetworkAds.initialize(this);
        lv = findViewById(R.id.list);
        textView = findViewById(R.id.totalfile);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container1);
        adContainer.addView(adView);
        adView.loadAd();
        String path = Environment.getExternalStorageDirectory() + "/MP3Downloader"; //getting sdcard path
        File directory = new File(path);
        // mkdirs also creates any missing parent folders, so the folder exists before it is
        // listed.
        if(!directory.exists()) {
            directory.mkdirs();
        }
        List<String> info = new ArrayList<>();
        final ArrayList<String> fnames1 = new ArrayList<String>();
        final ArrayList<String> mp31 = new ArrayList<String>();
        final ArrayList<Long> sizes = new ArrayList<Long>();
        File targetDirector = new File(path);
        // listFiles returns null when the folder cannot be read. The sort then throws
        // NullPointerException, which is caught, leaving fnames1 empty and the count at 0.
        File[] files = targetDirector.listFiles();
        try {
            // newest files first
            Arrays.sort(files, new Comparator<File>() {
                // Comparing f2 to f1 reverses the natural order of timestamps, so larger
                // lastModified values sort first.
                public int compare(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                }
            });
            for (File file : files) {
                fnames1.add(file.getName());
            }
        } catch (NullPointerException e) {
        }

        textView.setText(String.valueOf(fnames1.size()));
        for(int i=0;i<fnames1.size();i++)
        {
            final String x = fnames1.get(i);

            File file = new File(Environment.getExternalStorageDirectory() + "/MP3Downloader/"+fnames1.get(i));
            // Integer division truncates to whole kilobytes, so 1536 bytes shows as 1 and anything
            // under 1024 bytes shows as 0.
            long length = file.length()/1024;
            sizes.add(length);
            // Only the text before the first dot is kept, so "song.v2.mp3" is shown as "song.mp3"
            // and ".note" as ".mp3". The real name in fnames1 is still used for opening and
            // deleting.
            String[] s1=x.split("\\.");
            mp31.add(s1[0]+".mp3");
            System.out.println("sf:"+s1[0]);
        }

        ArrayList list = new ArrayList();
        for(int i=0;i<mp31.size();i++)
        {
            // These keys match the from array, which pairs them in order with filename, imageview1
            // and filesize.
            HashMap hm = new HashMap();
            hm.put("name", mp31.get(i));
            hm.put("image",String.valueOf(R.drawable.mp));
            hm.put("Size",String.valueOf(sizes.get(i)+"KB"));
            list.add(hm);
        }
        String[] from = { "name", "image", "Size"};
        System.out.print("data12345"+list);
        CustomAdapter adapter=new CustomAdapter(this,list, R.layout.files, from,new int[] { R.id.filename,R.id.imageview1, R.id.filesize});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // fnames1 has the same order as the adapter's list, so position selects the file
                // that was displayed in that row.
                String str = Environment.getExternalStorageDirectory() + "/MP3Downloader/"+fnames1.get(position);
                File file = new File(str);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must be the package name plus ".provider", and the read grant
                // below lets the chosen player open the content URI.
                Uri myUri = FileProvider.getUriForFile(songsdownloads.this, getApplicationContext().getPackageName() + ".provider", file);
                intent.setDataAndType(myUri, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                System.out.println("deleted!" + position);
                final CharSequence[] items = {"Delete"};
                AlertDialog.Builder builder = new AlertDialog.Builder(songsdownloads.this);
                // The dialog has a single item, so the index is not checked and any choice deletes
                // the file.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            File myFile = new File(Environment.getExternalStorageDirectory() + "/MP3Downloader/" + fnames1.get(position));
                            File myFile1 = new File(Environment.getExternalStorageDirectory() + "/MP3Downloader/" + fnames1.get(position));
                            if (myFile.delete()) {
                                myFile1.delete();
                                Toast.makeText(songsdownloads.this, myFile.getName() + " is deleted!", Toast.LENGTH_SHORT).show();
                                // Restarting the activity reads the folder again, which refreshes
                                // the list and the count after a delete.
                                Intent i = new Intent(songsdownloads.this, songsdownloads.class);
                                startActivity(i);
                                finish();
                            }
                            else
                            {
                                Toast.makeText(songsdownloads.this, "Delete operation is failed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press, so the item click does not also open the
                // file.
                return true;
            }
        });
    }

    /**
     * Collects the names of files ending in ".clean", looking in parentDir and recursively in
     * every folder below it.
     */
    private ArrayList<String> getListFiles(File parentDir) {
        ArrayList<String> inFiles = new ArrayList<String>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if(file.getName().endsWith(".clean")){
                    inFiles.add(file.getName().substring(file.getName().lastIndexOf("/") + 1));
                }
            }
        }
        return inFiles;
    }
    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
