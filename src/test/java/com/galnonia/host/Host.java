package com.galnonia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The rest of the host's part: Robolectric records startService and stopService, so this runs the
 * services they name, and lets the main looper and its clock keep up with the app's other threads.
 */
public final class Host {
    /**
     * Keyed by class name: one running instance per service, so a repeated start reuses it.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private Host() {
    }

    /** The audio device: Robolectric's MediaPlayer plays MusicService's stream once it knows it. */
    public static void addStream() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.radio.example:7150/live.aac"),
                new ShadowMediaPlayer.MediaInfo(3600000, 200));
    }

    /** The activity that the selected tab's group shows. */
    public static Activity screen(TabActivity tabs) {
        // Every tab's content must be an ActivityGroup; any other activity throws
        // ClassCastException.
        return ((ActivityGroup) tabs.getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
    }

    public static void runServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every recorded start; a service already running gets onStartCommand again, not
        // another onCreate.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // Built with the first intent that named it.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            // Every start passes flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        // Stops run after all starts of the same call, so a start and a stop recorded together end
        // stopped.
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            // A stop for a service never run here is ignored.
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Runs the main looper, its clock in step with real time, until done holds or millis pass. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Each 20 ms real sleep advances the looper clock by 20 ms, so delayed messages fire near
        // their real time while other threads work.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
        }
        // False on timeout; the caller decides whether that fails.
        return false;
    }
}
