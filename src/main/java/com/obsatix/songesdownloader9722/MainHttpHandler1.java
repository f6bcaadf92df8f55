/*
 * Fetches a URL with a plain HTTP GET and returns the whole response body as text, or null when
 * opening, requesting or reading fails. makeServiceCall opens the connection, and
 * convertStreamToString drains and closes the stream.
 */
package com.obsatix.songesdownloader9722;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * URL   address details
 */

public class MainHttpHandler1 {

    private static final String TAG1 = MainHttpHandler1.class.getSimpleName();

    public MainHttpHandler1() {
    }

    public String makeServiceCall(String reqUrl)
    {
        // Stays null unless every step succeeds, so callers get null for a bad URL, a network
        // error, or an error status for which getInputStream throws.
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // 读取响应
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(TAG1, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG1, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG1, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG1, "Exception: " + e.getMessage());
        }
        return response;
    }
//将此流转换为字符串。
    private String convertStreamToString(InputStream is) {

        // With no charset given, InputStreamReader decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips each line ending and a \n is appended back, so a body of a\r\nb
                // comes back as a\nb\n.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // A body cut short is a failure, not a shorter response.
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is closed on both the success and the failure path.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
