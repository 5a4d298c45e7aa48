/*
 * Shared harness for every job: it starts the ad server on port 18080 with the data file, launches
 * AppActivity and advances time in small steps. launch replaces System.out with a stream that
 * copies every byte into an in-memory buffer, and scripts() rereads that buffer for the lines the
 * script side was handed. launch must come before scripts() for anything to be captured. run is
 * what lets queued main-looper work and the background threads make progress.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's host for the start and the tests: the stand-in ad server on the address the manifest
 * names, AppActivity started as Android starts it (with the permission dialog answered), and a
 * clock that lets the main looper and the SDK's own threads run.
 */
public final class GameHost {
    public static final String DATA_FILE = "stubs/server/ad-server-data.json";
    /**
     * Grows for the whole JVM run and is never cleared, so callers take a size before an action
     * and slice the list after it.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private GameHost() {
    }

    public static AdServer startServer() {
        return AdServer.start(18080, DATA_FILE);
    }

    /** Starts AppActivity, grants what it asks for, and keeps what the script side is handed. */
    public static AppActivity launch() {
        // Autoflush makes each println reach the tee at once, while the previous stream still gets
        // every byte.
        System.setOut(new PrintStream(new TeeStream(System.out), true));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Null when AppActivity asked for no permission; then no answer is sent.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A zero-filled result array means every permission is granted, since
            // PackageManager.PERMISSION_GRANTED is 0.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        return activity;
    }

    /** Lets the main looper and the SDK's threads run for the given time. */
    public static void run(long millis) throws InterruptedException {
        // Advances in 100 ms looper steps, each after a 40 ms real sleep so other threads can
        // work. run(1000) does 10 steps: 1 s of looper time and about 400 ms of wall time. A value
        // that is not a multiple of 100 rounds up, so run(150) runs two steps.
        for (long done = 0; done < millis; done += 100) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The scripts handed to the script side so far, in order. */
    public static synchronized List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("gdk.commonListener(")) {
                // trim drops a trailing carriage return or indentation, so the list compares equal
                // to plain expected strings.
                scripts.add(line.trim());
            }
        }
        return scripts;
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final PrintStream out;

        TeeStream(PrintStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) {
            // Only the buffer write is locked; the original stream is written outside the lock.
            synchronized (GameHost.class) {
                printed.write(b);
            }
            out.write(b);
        }
    }
}
