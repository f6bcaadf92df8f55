/*
 * Runs the search screen against SearchService on a loopback port, started before each test from
 * the stubs/search-service folder and named to the app through the search.url system property.
 * Tests cover a search with results and a blank search, the offline notice, a download that first
 * needs the storage permission and then saves and plays the file, and downloads that are reported
 * as failed. search waits for the progress dialog to close, so each result can be checked right
 * after it returns.
 */
package com.obsatix.songesdownloader9722;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import searchservice.SearchService;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HttpServer server;
    private File storage;

    @Before
    public void startSearchService() throws Exception {
        // Emptied per test, so any file found under it was written by that test.
        storage = Device.emptyExternalStorage();
        serve(Paths.get("stubs/search-service"));
    }

    @After
    public void stopSearchService() {
        server.stop(0);
        System.clearProperty("search.url");
    }

    private void serve(Path folder) throws Exception {
        // A test may call serve again with its own catalogue; the earlier server is stopped first.
        if (server != null) {
            server.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = SearchService.start(0, folder);
        System.setProperty("search.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/search?query=");
    }

    private MainActivity1 search(String query) throws Exception {
        return search(Robolectric.setupActivity(MainActivity1.class), query);
    }

    /** Searches on the given screen; while the search runs, an adapter that the list shows holds as many rows as it knows of. */
    private MainActivity1 search(MainActivity1 main, String query) throws Exception {
        ((EditText) main.findViewById(R.id.EditText01)).setText(query);
        main.findViewById(R.id.Button01).performClick();
        // The wait dialog must already be showing when the click returns.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        ListView list = main.findViewById(R.id.list_item);
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == list.getCount());
        // Polls for up to 10 s until the wait dialog closes.
        Device.idleUntil(() -> !wait.isShowing());
        return main;
    }

    private static View row(MainActivity1 main, int position) {
        ListView list = main.findViewById(R.id.list_item);
        return list.getAdapter().getView(position, null, list);
    }

    private static AlertDialog downloadedDialog() throws Exception {
        // The success dialog comes after background work, so it is awaited rather than expected at
        // once.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchListsRowsWithDownloadLinkAndASecondEmptySearchListsNothing() throws Exception {
        MainActivity1 main = search("rain");
        // Two matches for rain, in catalogue order, since the service filters the file's lines
        // without reordering them.
        assertEquals(2, ((ListView) main.findViewById(R.id.list_item)).getAdapter().getCount());
        View first = row(main, 0);
        assertEquals("Morning Rain", Device.text(first, R.id.name));
        assertEquals("Lena Brook", Device.text(first, R.id.arits));
        assertEquals("0:03", Device.text(first, R.id.time1));
        assertEquals("Evening Rain", Device.text(row(main, 1), R.id.name));

        // A blank query trims to empty, for which the service returns no songs; the list must then
        // be emptied, not keep the two earlier rows.
        assertEquals(0, ((ListView) search(main, "  ").findViewById(R.id.list_item)).getAdapter().getCount());
    }

    @Test
    public void offlineShowsNoticeAndOkOpensSearchScreenAnew() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // No active network at all and a disconnected one must both count as offline.
        for (NetworkInfo network : new NetworkInfo[]{null, disconnected}) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            MainActivity1 main = Robolectric.setupActivity(MainActivity1.class);
            AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("You are offline please check your internet connection", Device.text(notice.getWindow().getDecorView(), android.R.id.message));
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the OK click posted, after which the search screen must have started
            // itself again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity1.class.getName(), Device.nextActivity(main));
        }
    }

    @Test
    public void downloadAsksForPermissionThenSavesTheSongAndPlaysIt() throws Exception {
        MainActivity1 main = search("morning");
        File song = new File(storage, "MP3Downloader/Morning Rain.mp3");
        View download = row(main, 0).findViewById(R.id.download);
        download.performClick();
        // The first click, without the permission, only asks for it and writes nothing.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(112, request.requestCode);
        assertFalse(song.exists());
        // Takes one pending started intent off the queue, so the one read after the dialog is the
        // play intent.
        shadowOf(main).getNextStartedActivity();

        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With the permission granted, a second click starts the download.
        download.performClick();
        AlertDialog done = downloadedDialog();
        assertEquals("Song Downloaded Successfully", Device.text(done.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // The saved file must equal the served audio byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/search-service/audio/morning-rain.mp3")), Files.readAllBytes(song.toPath()));
        // The neutral button plays the saved song through the app's content provider.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.obsatix.songesdownloader9722.provider", play.getData().getAuthority());
    }

    @Test
    public void downloadThatIsRefusedOrFailsIsReportedAsFailed() throws Exception {
        // Builds a catalogue with the columns title, artist, duration and audio file, as
        // SearchService reads them.
        Path folder = Files.createTempDirectory("catalogue");
        Files.createDirectory(folder.resolve("audio"));
        Files.write(folder.resolve("audio/escape.mp3"), new byte[]{1, 2, 3});
        // The first title starts with ../ and its audio exists; the second's lost.mp3 is never
        // written, so the service answers 404 for it.
        Files.write(folder.resolve("catalogue.tsv"), "../Escape\tNobody\t0:01\tescape.mp3\nLost\tNobody\t0:01\tlost.mp3\n".getBytes());
        serve(folder);
        String[] queries = {"escape", "lost"};
        for (int i = 0; i < queries.length; i++) {
            MainActivity1 main = search(queries[i]);
            shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            row(main, 0).findViewById(R.id.download).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            Device.idleUntil(() -> !progress.isShowing());
            // Neither case may show the success dialog.
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // Toasts add up over the loop within one test, so the count after case i is i + 1.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        }
        // Nothing may be written one level above MP3Downloader, nor under the lost title.
        assertFalse(new File(storage, "Escape.mp3").exists());
        assertFalse(new File(storage, "MP3Downloader/Lost.mp3").exists());
    }
}
