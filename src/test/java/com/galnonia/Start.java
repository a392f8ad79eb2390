/*
 * Mostly prints instead of asserting, so it reports what each screen shows. Each tab is selected
 * by index and its title is read from the tab's own view. Web tabs report their header and loaded
 * URL. The Player tab goes through player(), which plays the stream, waits for up to two distinct
 * ads, then stops again through Host.runServices.
 */
package com.galnonia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnonia.host.Host;
import com.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: launches Tabactivity, selects each tab in turn and
 * prints what it shows; on the Player tab it presses play, shows the ad banner's ads and stops.
 * Run by the README's start (mvn test -Dtest=Start); a plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Registered before any tab is built, so pressing play on the Player tab finds a stream
        // that can prepare.
        Host.addStream();
        Tabactivity tabs = Robolectric.buildActivity(Tabactivity.class).setup().get();
        TabHost host = tabs.getTabHost();
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            host.setCurrentTab(i);
            TextView title = host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_title);
            Activity screen = Host.screen(tabs);
            System.out.println("Tab " + title.getText() + ": " + screen.getClass().getSimpleName());
            if (screen instanceof WebViewActivity) {
                System.out.println("  header \"" + ((TextView) screen.findViewById(R.id.header)).getText() + "\", loads "
                        + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            } else if (screen instanceof PlayerActivity) {
                player((PlayerActivity) screen);
            }
        }
    }

    private void player(PlayerActivity player) throws Exception {
        player.btn_play.performClick();
        Host.runServices();
        // The result is not checked; the next line prints whether playback began within 5 s.
        Host.runUntil(() -> MusicService.mp.isPlaying(), 5000);
        System.out.println("  play pressed: playing " + MusicService.mp.isPlaying() + ", spinner shown "
                + player.pbar.isShown() + ", button enabled " + player.btn_play.isEnabled());
        Object shown = null;
        for (int ad = 0; ad < 2; ad++) {
            // Copied into an effectively final local so that the lambda can compare the drawable
            // against the previous ad.
            Object before = shown;
            // Waits for a bitmap different from the last one shown, so the second round only ends
            // when the banner moves to the next ad, or after 20 s.
            if (!Host.runUntil(() -> player.image.getDrawable() != before
                    && player.image.getDrawable() instanceof BitmapDrawable, 20000)) {
                System.out.println("  banner: no ad (is stubs/ads served? see README)");
                break;
            }
            shown = player.image.getDrawable();
            player.image.performClick();
            Intent opened = shadowOf(player.getApplication()).getNextStartedActivity();
            System.out.println("  banner shows a " + player.image.getDrawable().getIntrinsicWidth() + " px wide ad; a tap opens "
                    + opened.getData());
        }
        // The second press stops playback, and runServices carries out the recorded stopService;
        // PlayerTest expects mp to be null by this point.
        player.btn_play.performClick();
        Host.runServices();
        System.out.println("  stop pressed: player " + MusicService.mp);
    }
}
