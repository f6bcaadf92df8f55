/*
 * Checks the downloads screen on real files in MP3Downloader under an emptied external storage:
 * the count, the list newest first with sizes, a tap that plays a song, and a long press that
 * deletes one. Each screen is opened from the search screen's toolbar menu and built from the
 * intent that click started.
 */
package com.obsatix.songesdownloader9722;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    private File folder;

    @Before
    public void emptyStorage() throws Exception {
        // Only the path is set here; song() creates the folder, so the first screen of the listing
        // test finds no folder at all.
        folder = new File(Device.emptyExternalStorage(), "MP3Downloader");
    }

    private File song(String name, int bytes, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        // The modified time orders the list: the file with the larger value is the newer one and
        // must come first.
        file.setLastModified(modified);
        return file;
    }

    /** Opens the downloads screen as a user does: through an item of the search screen's options menu. */
    private static songsdownloads openFromMenu(int item) {
        MainActivity1 main = Robolectric.setupActivity(MainActivity1.class);
        // Runs work the search screen posted during setup before its menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started intent without launching anything, so the screen is
        // built from that intent here.
        return Robolectric.buildActivity(songsdownloads.class, next).setup().get();
    }

    @Test
    public void listsSongsNewestFirstWithSizesAndTapPlaysOne() throws Exception {
        songsdownloads empty = openFromMenu(R.id.downloads_songs);
        // With no folder, the count reads 0 and the adapter is empty rather than the screen
        // failing.
        assertEquals("0", Device.text(empty.getWindow().getDecorView(), R.id.totalfile));
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());

        song("100% Rain.mp3", 2048, 1_000_000_000_000L);
        song("Evening Rain.mp3", 5000, 1_100_000_000_000L);
        songsdownloads screen = openFromMenu(R.id.downloads_songs);
        assertEquals("2", Device.text(screen.getWindow().getDecorView(), R.id.totalfile));
        assertTrue(((LinearLayout) screen.findViewById(R.id.banner_container1)).getChildAt(0) instanceof AdView);
        ListView list = screen.findViewById(R.id.list);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Evening Rain.mp3", Device.text(newest, R.id.filename));
        // 5000 bytes show as 4KB, which is 5000 / 1024 = 4.88 with the fraction dropped.
        assertEquals("4KB", Device.text(newest, R.id.filesize));
        assertNotNull(((ImageView) newest.findViewById(R.id.imageview1)).getDrawable());
        assertEquals("100% Rain.mp3", Device.text(list.getAdapter().getView(1, null, list), R.id.filename));

        // Clicking row 0 must start a view intent for that file as a content URI under the app's
        // provider authority, not as a file path.
        list.performItemClick(newest, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("com.obsatix.songesdownloader9722.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/Evening Rain.mp3"));
    }

    @Test
    public void longPressDeletesTheSongAndReopensTheScreen() throws Exception {
        File kept = song("Morning Rain.mp3", 2048, 1_000_000_000_000L);
        File deleted = song("Evening Rain.mp3", 5000, 1_100_000_000_000L);
        songsdownloads screen = openFromMenu(R.id.playlist);
        ListView list = screen.findViewById(R.id.list);
        // The same row 0 is long-pressed twice without reloading the list: the first Delete
        // removes the file, the second finds it gone and must report failure.
        for (String toast : new String[]{"Evening Rain.mp3 is deleted!", "Delete operation is failed."}) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Delete", choice.getListView().getAdapter().getItem(0).toString());
            choice.getListView().performItemClick(null, 0, 0);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        // After deleting, the screen restarts itself and finishes, which is how the listing is
        // refreshed.
        assertEquals(songsdownloads.class.getName(), Device.nextActivity(screen));
        assertTrue(screen.isFinishing());
    }
}
