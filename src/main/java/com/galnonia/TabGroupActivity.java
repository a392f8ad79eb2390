package com.galnonia;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Window;

/**
 * Base of the tab groups: starts a child activity in this group's LocalActivityManager and shows
 * the child's window as this group's content.
 */
public class TabGroupActivity extends ActivityGroup {
    public void startChildActivity(String Id, Intent intent) {
        Window window = getLocalActivityManager().startActivity(Id, intent);
        if (window != null) {
            // The child's decor view becomes this group's whole content, replacing any earlier
            // child's.
            setContentView(window.getDecorView());
        }
    }
}
