package com.obsatix.songesdownloader9722;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** What the tests need of the device beside the app. */
final class Device {
    static String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets the app's background threads post back to the main looper until a result shows, for at most 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * One external storage for all tests, as a device has (FileProvider keeps the first root it is
     * given), emptied for each test.
     */
    static File emptyExternalStorage() throws IOException {
        Path storage = Paths.get("target/external-storage").toAbsolutePath();
        if (Files.exists(storage)) {
            Files.walk(storage).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(storage));
        return storage.toFile();
    }
}
