/*
 * Tests the Player tab's playback, call handling, stream errors and volume control against
 * Robolectric's MediaPlayer. Before the tab is built, the setup registers the stream and a create
 * listener, so every MediaPlayer made later is recorded in players. play() presses the button,
 * runs the service it starts through Host.runServices, and waits for MusicService.mp to play.
 * MusicService.mp is static and outlives each test, so releasePlayer releases and clears it before
 * the next test runs.
 */
package com.galnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.galnonia.host.Host;
import com.music.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Shadows are kept in creation order, so index 0 is the first player built and the list's size
     * counts how many players the code created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private PlayerActivity player;

    @Before
    public void openPlayerTab() {
        Host.addStream();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            // As on a device, a released player throws when used.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        Tabactivity tabs = Robolectric.buildActivity(Tabactivity.class).setup().get();
        player = (PlayerActivity) Host.screen(tabs);
    }

    @After
    public void releasePlayer() {
        if (MusicService.mp != null) {
            MusicService.mp.release();
            MusicService.mp = null;
        }
    }

    private void play() throws Exception {
        player.btn_play.performClick();
        assertEquals(View.VISIBLE, player.pbar.getVisibility());
        assertFalse(player.btn_play.isEnabled());
        Host.runServices();
        // addStream gives the stream a 200 ms preparation delay. With runUntil's 20 ms steps,
        // playback starts after about ten rounds, well inside the 2000 ms limit.
        assertTrue(Host.runUntil(() -> MusicService.mp.isPlaying(), 2000));
    }

    @Test
    public void playThenStop() throws Exception {
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        play();
        assertEquals(View.INVISIBLE, player.pbar.getVisibility());
        assertTrue(player.btn_play.isEnabled());
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("MELODY", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        player.btn_play.performClick();
        // The click releases the player at once, leaving its shadow in END. The recorded
        // stopService only takes effect when runServices destroys the service, after which
        // notification 0 is gone.
        assertNull(MusicService.mp);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        Host.runServices();
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void ringingCallPausesAndIdleResumes() throws Exception {
        play();
        TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow tells listeners about the new call state straight away, so these checks need
        // no looper run.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicService.mp.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MusicService.mp.isPlaying());
    }

    @Test
    public void streamErrorRetriesOnceThenOffersPlayAgain() throws Exception {
        player.btn_play.performClick();
        Host.runServices();
        // The error code 1 and extra 0 only satisfy the MediaPlayer listener. The EMAudioPlayer
        // wrapper calls onError with no arguments.
        players.get(0).invokeErrorListener(1, 0);
        // The first error causes one retry: a second player is built, the failed one is released,
        // and the spinner stays up.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(View.VISIBLE, player.pbar.getVisibility());
        players.get(1).invokeErrorListener(1, 0);
        // A second error builds no third player. The screen falls back to an enabled play button
        // with the play icon.
        assertEquals(2, players.size());
        assertEquals(View.INVISIBLE, player.pbar.getVisibility());
        assertTrue(player.btn_play.isEnabled());
        assertEquals(R.mipmap.btn_play, shadowOf(player.btn_play.getDrawable()).getCreatedFromResId());
        player.btn_play.performClick();
        Host.runServices();
        // Pressing play again starts afresh and builds a third player.
        assertEquals(3, players.size());
    }

    @Test
    public void removedTaskReleasesThePlayerAndAReopenedTabOffersPlay() throws Exception {
        // The service is built directly rather than through a play click. No player existed
        // before, so players.get(0) is the one this start command made.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        service.get().onTaskRemoved(null);
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // A new Tabactivity builds a new PlayerActivity, which must offer play now that the
        // service's player is released.
        PlayerActivity reopened = (PlayerActivity) Host.screen(Robolectric.buildActivity(Tabactivity.class).setup().get());
        assertEquals(R.mipmap.btn_play, shadowOf(reopened.btn_play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sliderSetsVolumeAndMuteToggles() {
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The slider's range equals the music stream's maximum, so slider values map one to one
        // onto volume levels: 5 on the slider sets volume 5.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), player.seekbar.getMaxValue());
        player.seekbar.setValue(5, false);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.muteButton.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.btn_volume_mute, shadowOf(player.muteButton.getDrawable()).getCreatedFromResId());
        // Robolectric keeps the level while muted, where a device reads 0: the slider brings it there.
        player.seekbar.setValue(0, false);
        player.muteButton.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.btn_volume, shadowOf(player.muteButton.getDrawable()).getCreatedFromResId());
    }
}
