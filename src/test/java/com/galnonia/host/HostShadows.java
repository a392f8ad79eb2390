/*
 * Lets the tab classes run under Robolectric. The LocalActivityManager shadow keeps a separate
 * id-to-activity map for each manager, so each new ActivityGroup starts with no children. The
 * first start of an id builds the child through Robolectric's lifecycle, and later starts with the
 * same id return that same child. getCurrentActivity reports whichever child was started last,
 * which is what Host.screen reads.
 */
package com.galnonia.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part under Robolectric: the empty shadows replace Robolectric's recorders of the tab
 * classes so that their real code runs, and LocalActivityManager starts a child as Robolectric
 * builds activities.
 */
public class HostShadows {
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class LocalActivityManagerShadow {
        private final Map<String, Activity> activities = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A known id reuses its activity as it is, with no pause or resume, and only makes it
            // current again.
            current = activities.get(id);
            if (current == null) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Runs create, start, postCreate and resume in that order, as a launched activity
                // would.
                current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                activities.put(id, current);
            }
            // TabGroupActivity.startChildActivity shows this window's decor view as its own
            // content.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Returns null for an id never started through this manager.
            return activities.get(id);
        }
    }
}
