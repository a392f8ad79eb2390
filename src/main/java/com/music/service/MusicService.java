/*
 * Unbound service that streams a fixed live audio source through a static EMAudioPlayer, shows an
 * ongoing notification, and pauses for incoming calls. Each start command posts the notification
 * and rebuilds the player. A successful prepare, or an error after one retry, is reported through
 * the static startedPlaying listener that PlayerActivity installs. Because the player sits in the
 * static field mp, the activity can check, stop and null it directly. onDestroy and onTaskRemoved
 * release the player and cancel notification 0.
 */
package com.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.galnonia.R;

public class MusicService extends Service {
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Passed to the listener: false after a successful prepare and true when the retry has also
     * failed.
     */
    boolean hasErrorOccurred = false;
    public interface startedPlaying {
        public void onPlayingStarted(boolean hasErrorOccurred);
    }
    /**
     * Static and single-valued: setListener replaces whatever callback was set before, and it may
     * be null, which the callers check.
     */
    public static startedPlaying listener;

    public startedPlaying getListener(){
        return listener;
    }

    public static void setListener(startedPlaying _listener){
        listener = _listener;
    }


    public MusicService() {
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Shared with PlayerActivity, which may stop, release and null it from outside the service.
     */
    public static EMAudioPlayer mp;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Posted on every start command, under the same id each time, so repeated starts update
        // one notification.
        generateNotification(this, "MELODY your Indian Radio");
        startStreamingAudio();
            // START_NOT_STICKY means the system does not recreate the service if it kills it.
            return START_NOT_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        super.onDestroy();
        System.out.println("onTaskRemoved service");
        stopSelf();
        // Releases the player; the onDestroy that stopSelf brings releases it again and clears mp.
        if (mp != null) {
            mp.release();
         }
        if(notification!=null){
            notificationManager.cancel(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy service");
        stopSelf();
         if (mp != null) {
            mp.release();
            mp = null;
         }
        if(notification!=null){
            notificationManager.cancel(0);
        }
    }

    public void StartSound() {
        mp.start();
    }

    public void StopSound() {
        mp.stopPlayback();
    }

    /**
     * Marks that one restart has already been tried. Only a successful prepare resets it.
     */
    boolean retry = false;
    /**
     * Each call releases a player left over from an earlier call and replaces mp with a new one.
     */
    private void startStreamingAudio() {
        // A player left from an earlier call is released before mp is replaced.
        if (mp != null) {
            mp.release();
        }
        mp = new EMAudioPlayer(this);

        try {
            mp.setDataSource(this, Uri.parse("http://stream.radio.example:7150/live.aac"));
            // Returns at once; the prepared and error listeners set below are the ones that report
            // the outcome.
            mp.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }

        mp.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Clears both flags so that a later failure again gets one retry before it is
                // reported.
                hasErrorOccurred = false;
                if(listener!=null){
                    listener.onPlayingStarted(hasErrorOccurred);
                }
                retry = false;
                mp.start();
             }
          });

        mp.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError() {
                System.out.println("Error Occurred ! ");
                hasErrorOccurred = true;
                // First error: set retry and rebuild the player. Second error in a row: retry is
                // already true, so the listener gets true and no further attempt is made.
                if(!retry){
                    retry=true;
                     startStreamingAudio();
                 }
                else {
                    if(listener!=null){
                        listener.onPlayingStarted(hasErrorOccurred);
                    }
                }
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
    }
    private void generateNotification(Context context, String message) {

        notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

        CharSequence contentTitle= "MELODY";

        CharSequence contentText = "MELODY your Indian Radio";

        // The notification opens the app's launcher activity.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        // FLAG_UPDATE_CURRENT makes a repeated start reuse the existing PendingIntent, with its
        // extras replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(contentTitle)
                .setLargeIcon(bm)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(contentText))
                .setContentText(contentText)
                .setOngoing(true);

        mBuilder.setContentIntent(contentIntent);
        notification = mBuilder.build();

        // Id 0 matches the cancel calls in onDestroy and onTaskRemoved.
        notificationManager.notify(0, notification);
 }

    private int getNotificationIcon() {
        // API 21 and up takes the white status-bar icon; older releases use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Both choices are launcher-style mipmap resources, selected by the API-level check above.
        return useWhiteIcon ? R.mipmap.ic_stat_notification__icon : R.mipmap.ic_launcher;
    }

    final PhoneStateListener myPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            String TAG = "PhoneStateListener";
            System.out.println("stATE IS "+state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("CALL_STATE_IDLE");
                    // Any idle report starts the player if one exists, whether or not a call had
                    // paused it.
                    if(mp!=null){
                        mp.start();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("HOOKED");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:{
                    Log.d(TAG, "Someone's calling. Let us stop the service");
                    System.out.println("Stop the service");
                    if(mp!=null){
                        // Ringing pauses the stream. An answered call changes nothing further, and
                        // returning to idle starts it again.
                        mp.pause();
                    }
                    break;
                }
                default: {
                    Log.d(TAG, "Unknown phone state = " + state);
                    break;
                }
            }
        }
    };

}
