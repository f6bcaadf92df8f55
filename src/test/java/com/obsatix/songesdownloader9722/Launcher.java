/*
 * Drives the app by hand from a terminal. run keeps a stack of activity controllers, starting with
 * the splash screen: each input line goes to act, which works on the top activity; settle then
 * runs posted work, waits out progress dialogs, pushes each activity started within this package
 * and drops finishing ones; print writes the visible views, a showing dialog and any new toast.
 * The stack and the toast count are the state kept from one line to the next.
 */
package com.obsatix.songesdownloader9722;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, for the start command (not a test): starts the launcher activity under Robolectric,
 * starts each activity that the app asks for, prints the screen it reaches, and passes on what the
 * user types on standard input, one command a line:
 * type ID TEXT | tap ID [ROW] | press ROW | hold ROW | menu ID | choose TEXT | allow | back | quit
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Controllers of the app's open activities, the most recently started on top; peek gives the
     * one the user acts on.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How many toasts were already printed, so each new one is printed once.
     */
    private int toasts;

    /**
     * JUnitCore runs run as a Robolectric test, which sets up the Android environment the app
     * needs; the exit code is 0 only on success.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stack.push(Robolectric.buildActivity(SplashScreen.class).setup());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The first pass has an empty line, so it only settles and prints what the splash led to;
        // input ends on quit or at end of stream.
        for (String line = ""; line != null && !line.equals("quit"); line = in.readLine()) {
            if (!line.isEmpty()) {
                System.out.println("> " + line);
                try {
                    // Split into at most three words so text after the id stays whole: type
                    // EditText01 morning rain gives type, EditText01 and morning rain.
                    act(line.trim().split(" ", 3));
                } catch (RuntimeException notThere) {
                    System.out.println("cannot: " + notThere);
                }
            }
            settle();
            if (stack.isEmpty()) {
                return;
            }
            print();
        }
    }

    private Activity activity() {
        return stack.peek().get();
    }

    private void act(String[] word) {
        Activity activity = activity();
        switch (word[0]) {
            case "type":
                ((EditText) activity.findViewById(id(word[1]))).setText(word.length > 2 ? word[2] : "");
                break;
            case "tap":
                // With a row, the id is looked up in a row view freshly made by the adapter, so
                // its click runs the listeners the adapter set, as in tap download 0.
                View place = word.length > 2 ? row(list(activity), Integer.parseInt(word[2])) : activity.getWindow().getDecorView();
                place.findViewById(id(word[1])).performClick();
                break;
            case "press":
            case "hold":
                AdapterView<?> list = list(activity);
                int position = Integer.parseInt(word[1]);
                if (word[0].equals("press")) {
                    list.performItemClick(row(list, position), position, position);
                } else {
                    // A long press calls the listener directly; a list without one throws, and run
                    // reports it.
                    list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
                }
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(word[1]));
                break;
            case "choose":
                choose(dialog().getWindow().getDecorView(), line(word));
                break;
            case "allow":
                // Only marks the last requested permissions granted; the action that asked for
                // them must be repeated.
                shadowOf(activity.getApplication()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
                break;
            case "back":
                activity.onBackPressed();
                break;
            default:
                System.out.println("commands: type ID TEXT | tap ID [ROW] | press ROW | hold ROW | menu ID | choose TEXT | allow | back | quit");
        }
    }

    private static String line(String[] word) {
        // Drops the command and one space: choose Play now gives Play now; a bare choose has
        // nothing after it and throws.
        return String.join(" ", word).substring(word[0].length() + 1);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.obsatix.songesdownloader9722");
    }

    private static AdapterView<?> list(View view) {
        // Depth-first, so the first list in child order wins; null when the screen has none.
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static AdapterView<?> list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks the first adapter item whose string form equals text, or a shown TextView with
     * exactly that text, such as a dialog button, searching depth-first; true once something was
     * clicked.
     */
    private static boolean choose(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                    return list.performItemClick(row(list, i), i, i);
                }
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (choose(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so print skips it and choose fails.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs what the app posted, waits while a progress dialog shows, and starts the activities that the app asked for. */
    private void settle() throws Exception {
        // At least 20 rounds of 25 ms, about half a second, then more while a progress dialog
        // shows, up to 800 rounds, about 20 s.
        for (int i = 0; i < 800 && (i < 20 || dialog() instanceof ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Each intent is taken off the top activity's queue once; a pushed activity becomes the
        // top, so intents it starts during its setup are read on the next pass.
        for (Intent next; !stack.isEmpty() && (next = shadowOf(activity()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.obsatix.songesdownloader9722")) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Built from the intent so its extras and data reach the new activity.
                stack.push(Robolectric.buildActivity(type, next).setup());
            } else {
                // Intents for the system, such as a view intent that plays a song, are only
                // printed.
                System.out.println("[asked of the system] " + next.getAction() + " " + next.getData() + " " + next.getType());
            }
        }
        // Finishing activities are removed at any depth, not just the top, and destroyed so their
        // teardown runs.
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.destroy();
                it.remove();
            }
        }
        // Runs what teardown and the new setups posted before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print() {
        Activity activity = activity();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // Only the latest text is printed, even if several toasts came in one step.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AdView) {
            System.out.println(indent + "[ad banner, empty: the stand-in serves no ad]");
        } else if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println(indent + "[menu] " + menu.getItem(i).getTitle() + " (" + name(menu.getItem(i).getItemId()) + ")");
            }
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows are built through the adapter, so rows scrolled out of view are printed too.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder texts = new StringBuilder();
                collect(row(list, i), texts);
                System.out.println(indent + "[row " + i + "]" + texts);
            }
        } else if (view instanceof TextView) {
            System.out.println(indent + name(view.getId()) + ": " + ((TextView) view).getText());
        }
        // An AdapterView's own children are not walked; its rows were printed from the adapter
        // above.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(' ').append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String name(int id) {
        return id == View.NO_ID ? "text" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }
}
