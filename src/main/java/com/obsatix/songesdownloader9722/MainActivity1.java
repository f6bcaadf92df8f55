/*
 * Searches for songs and lists the results. A button click builds a search URL from the typed
 * text. A background task then downloads that page, scrapes each result row with Jsoup into
 * parallel lists and a list of maps, and shows the maps in the ListView. The lists are fields
 * shared by three parts: the click handler clears them, the task fills them and publishes them to
 * ArrayAdapter1, and onPostExecute binds them. A banner ad and an interstitial ad load alongside,
 * and the interstitial is reloaded on a click counter.
 */
package com.obsatix.songesdownloader9722;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * main activity1
 * App function implementation class
 */
public class MainActivity1 extends AppCompatActivity
{


    EditText search1;//搜索编辑框
    Button bt_search1;//搜索按钮
    ListView listView1;
    String query;
    private ProgressDialog pDialog1;
    /**
     * Its members are static, so this instance only serves to reach ArrayAdapter1's shared lists.
     */
    ArrayAdapter1 array = new ArrayAdapter1();
    /**
     * The four lists grow together, one entry per kept result row, so index i in each refers to
     * the same song as songList.get(i).
     */
    List<String> titles = new ArrayList<>();
    List<String> durations = new ArrayList<>();
    List<String> artists=new ArrayList<>();
    List<String> songUrls=new ArrayList<>();
    ArrayList<HashMap<String, String>> songList =  new ArrayList<>();//存储歌曲集合
    /**
     * Static, and set by the click handler just before the task starts; doInBackground reads it on
     * another thread.
     */
    private static String url1;//请求地址
    private String TAG1 = MainActivity1.class.getSimpleName();//输出标识符

    // 在你的activity中创建一个AdView的实例
    private AdView adView;

    // 在你的activity中给定义一个 InterstitialAd 的成员变量
    private InterstitialAd interstitialAd;
    /**
     * Starts at 20 so the check in onCreate loads the first interstitial; each search click adds
     * one.
     */
    int adCounter=20;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /**
         *初始化广告实例
         * 1、Banner广告（横幅广告）
         * 2、插页式广告
         */
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // 在 interstitialAd 广告实例中添加监听器
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // 插页式广告展示
                Log.e(TAG1, "Interstitial ad displayed.");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // 插页式广告关闭
                Log.e(TAG1, "Interstitial ad dismissed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // 加载成功
                Log.d(TAG1, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                //点击广告
                // Ad clicked callback
                Log.d(TAG1, "Interstitial ad clicked!");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG1, "Interstitial ad impression logged!");
            }
        });
        // Always true here, since no click has yet changed the initial 20.
        if(adCounter==20)
        {
            //广告加载
            interstitialAd.loadAd();
        }
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 查看网络是否能使用
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Each of the three failed checks shows the same blocking dialog, but setup below still
        // runs, so the search button is wired either way.
        if (activeNetwork == null) {
            dialogBox("You are offline please check your internet connection");
        } else if (!activeNetwork.isConnected()) {
            dialogBox("You are offline please check your internet connection");
        } else if (!activeNetwork.isAvailable()) {
            dialogBox("You are offline please check your internet connection");
        }
        //为界面控件关联各自对象
        search1 = findViewById(R.id.EditText01);
        bt_search1 = findViewById(R.id.Button01);
        listView1 = findViewById(R.id.list_item);
        //清空集合
        songList.clear();
        titles.clear();
        durations.clear();
        artists.clear();
        songUrls.clear();
        //搜索监听
        bt_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCounter++;
                //显示广告
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }
                // With the counter starting at 20, clicks that bring it to 24, 28, 32 and so on
                // reload the ad, so a new one is requested every fourth click.
                if(adCounter%4==0){
                    //广告加载
                    interstitialAd.loadAd();
                }

                //获取编辑框内容
                Editable m_Editable = search1.getText();
                // query keeps the text as typed, while encode below is the form that goes into the
                // URL; for example, the text a b becomes a+b.
                query = String.valueOf(search1.getText());
                System.out.println("fsfsfs"+ m_Editable);
                String encode=null;
                try {
                    // UTF-8 is a charset every Java platform must support, so this exception is
                    // not expected in practice.
                    encode = URLEncoder.encode(String.valueOf(m_Editable), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //数值地址拼接
                String value = randomRequestValue();
                // The base address can be replaced through the search.url system property; the
                // random value is appended as the __ parameter after the encoded query.
                url1 = System.getProperty("search.url", "https://rilds.com/api/search?query=")+encode+"&__="+value;
                System.out.println("Result7676767676"+url1);
                // The list lets go of the adapter over these lists before they are refilled.
                listView1.setAdapter(null);
                //清空集合
                songList.clear();
                titles.clear();
                durations.clear();
                artists.clear();
                songUrls.clear();
                //异步加载数据
                new MainActivity1.GetContacts().execute();
            }
        });

    }

    //生成 "0." 加 17 位随机数字的请求参数
    private String randomRequestValue()
    {
        String value;
        try
        {
            Random random = new Random();
            // Worked example: a scaled value of 4.512345678901234E16 loses its dot and E to give
            // 451234567890123416, and its first 17 digits make the value 0.45123456789012341.
            double scaled = random.nextDouble() * Math.pow(10, 17);
            String substring = String.valueOf(scaled).replace(".", "")
                    .replace("E", "").substring(0,17);
            value = "0."+substring;
        }
        catch (Exception e)
        {
            // Reached, for example, when the scaled value prints as 4.2E16, which leaves only 4216
            // and makes substring throw.
            value = "0.20169563084401454";
        }
        return value;
    }

    public void dialogBox(String message)
    { //弹窗
        // Because setCancelable is false, back or an outside touch does not dismiss the dialog;
        // only the Ok button closes it.
        AlertDialog.Builder m_alertBuild = new AlertDialog.Builder(MainActivity1.this);
        m_alertBuild.setMessage(message);
        m_alertBuild.setTitle("No Internet Connection");
        m_alertBuild.setCancelable(false);
        m_alertBuild.setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        Intent intent = new Intent(MainActivity1.this, MainActivity1.class);
                        startActivity(intent);
                    }
                });
        AlertDialog m_alertD = m_alertBuild.create();

        m_alertD.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.downloads_songs)
        {
            Intent m_intent =new Intent(MainActivity1.this,songsdownloads.class);
            startActivity(m_intent);
            return true;
        }
        if(id==R.id.playlist)
        {
            Intent m_intent =new Intent(MainActivity1.this,songsdownloads.class);
            startActivity(m_intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // AsyncTask 是Android提供的轻量级的异步类，可以直接继承AsyncTask，在类中实现异步操作，
    // 并提供接口反馈当前异步执行的程序的进度（可以通过接口实现UI进度更新），最后反馈执行的结果给UI主线程。



    private class GetContacts extends AsyncTask<Void, Void, Void> {
//页面初始化
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog1 = new ProgressDialog(MainActivity1.this);
            pDialog1.setMessage("Please wait...");
            pDialog1.setCancelable(false);
            pDialog1.show();

        }
         //耗时任务
        @Override
        protected Void doInBackground(Void... arg0)
        {
            // 加载数据
            MainHttpHandler1 sh = new MainHttpHandler1();
            sh.makeServiceCall(url1);
            try {
                // The page is fetched here, off the UI thread. An IOException from this fetch
                // skips all parsing and leaves the lists empty, so the list view shows no rows.
                Document document = Jsoup.connect(url1).get();
                // Each li under the ul of div.xblock is taken as one search result.
                Elements rows = document.select("div.xblock > ul > li" );
                for (Element row : rows)
                {
                    // A failure while reading one row is swallowed below, so only that row is lost
                    // and the loop goes on.
                    try
                    {
                        // Each chained lookup checks first() for null at every level, so a missing
                        // part yields null instead of throwing; for example, a row without
                        // div.playlist-btn gets a null url.
                        String url =  row.select("div.playlist-btn" ).first() == null ? null : row.select("div.playlist-btn" ).first().select("a[data-url]" ).first() == null ? null : row.select("div.playlist-btn" ).first().select("a[data-url]" ).first().attr("data-url");
                        String time =  row.select("div.playlist-right" ).first() == null ? null : row.select("div.playlist-right" ).first().select("span.playlist-duration" ).first() == null ? null : row.select("div.playlist-right" ).first().select("span.playlist-duration" ).first().text();
                        String artist =  row.select("div.playlist-name" ).first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-artist > a" ).first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-artist > a" ).first().text();
                        String titleHref =  row.select("div.playlist-name" ).first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-title > a" ).first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-title > a" ).first().attr("href");
                        // The title is the text of the em inside the title link, so a link without
                        // an em gives a null title even when the row is kept.
                        String title =  row.select("div.playlist-name" ).first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-title > a" ).first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-title > a" ).first().select("em").first() == null ? null : row.select("div.playlist-name" ).first().select("span.playlist-name-title > a" ).first().select("em").first().text();
                        // Rows are kept only when they carry a non-empty data-url; the other
                        // fields may still be null.
                        if (!TextUtils.isEmpty(url)) {
                            System.out.println("-----url----"+url);
                            System.out.println("-----time----"+time);
                            System.out.println("-----artist----"+artist);
                            System.out.println("-----titleHref----"+titleHref);
                            System.out.println("-----title----"+title);


                            // 在映射中添加节点
                            HashMap<String, String> hm = new HashMap<>();
                            // audiodownload holds the artist and album_image holds the duration
                            // text; onPostExecute reads name and album_image by these exact keys.
                            hm.put("name", title);
                            hm.put("audio",url);
                            hm.put("audiodownload", artist);
                            hm.put("album_image", time);
                            System.out.println("urueuhsue");
                            // All four lists and songList get one entry together here, which keeps
                            // their indexes aligned.
                            titles.add(title);
                            durations.add(time);
                            artists.add(artist);
                            songUrls.add(url);
                            // The same list objects are handed over on every row, so ArrayAdapter1
                            // sees each later add and also the clear done by the next search.
                            array.setAudio(songUrls);
                            array.setArtists(artists);
                            array.setName(titles);
                            array.setDurations(durations);

                            songList.add(hm);
                        }

                    } catch (Exception e) {

                    }

                }

                System.out.println("datatta"+document);

            } catch (IOException  e) {

                e.printStackTrace();

            }


            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {
            // This runs on the UI thread, so the dialog can be dismissed and views touched here.
            super.onPostExecute(result);
            // 停止进度条
            if(pDialog1.isShowing()){
                pDialog1.dismiss();
            }

                // 刷新UI
                MySimpleAdapter1 adapter = new MySimpleAdapter1(
                        MainActivity1.this, songList,
                        R.layout.list_item, new String[]{"name", "album_image"},
                        new int[]{R.id.name, R.id.img});

                // Replaces the null adapter set by the click handler, whether songList holds rows
                // or none; name is shown in R.id.name and album_image, the duration, in R.id.img.
                listView1.setAdapter(adapter);



        }

    }
    @Override
    protected void onDestroy() {
        // The null checks let this run even when an ad field was never assigned.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // LastActivity is started after the default back handling, which normally finishes this
        // activity.
        Intent intent=new Intent(MainActivity1.this,LastActivity.class);
        startActivity(intent);
    }


}
