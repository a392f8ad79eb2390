/*
 * Checks that Tabactivity builds exactly five tabs in a fixed order. Each selected tab must show
 * its title, its icon drawable and the expected screen class; the three arrays are indexed by tab
 * position. The two WebViewActivity tabs are also checked for their header and loaded URL. The
 * last screen the loop reaches, About, is checked for its text.
 */
package com.galnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnonia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Test
    public void eachTabShowsItsScreen() {
        Tabactivity tabs = Robolectric.buildActivity(Tabactivity.class).setup().get();
        TabHost host = tabs.getTabHost();
        String[] titles = {"Player", "Promos", "Contact", "Team", "About"};
        Class<?>[] screens = {PlayerActivity.class, WebViewActivity.class, ContactUsActivity.class,
                WebViewActivity.class, AboutUsActivity.class};
        int[] icons = {R.drawable.player_selecter, R.drawable.promos_selector, R.drawable.mycontact_selector,
                R.drawable.team_selector, R.drawable.myabout_selector};
        assertEquals(5, host.getTabWidget().getTabCount());
        Activity screen = null;
        for (int i = 0; i < 5; i++) {
            host.setCurrentTab(i);
            View tab = host.getTabWidget().getChildTabViewAt(i);
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.tab_image)).getDrawable()).getCreatedFromResId());
            screen = Host.screen(tabs);
            assertEquals(screens[i], screen.getClass());
            // Positions 1 and 3 are the two WebViewActivity tabs, Promos and Team, told apart by
            // their header and link resource.
            if (i == 1 || i == 3) {
                assertEquals(i == 1 ? "Promotions" : "Team",
                        ((TextView) screen.findViewById(R.id.header)).getText().toString());
                assertEquals(tabs.getString(i == 1 ? R.string.event_link : R.string.team_link),
                        shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            }
        }
        // Child 0 of the content frame is the root of activity_about, which this test reads as a
        // TextView holding about_text.
        TextView about = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(tabs.getString(R.string.about_text), about.getText().toString());
    }
}
