/*
 * Player screen that starts and stops the radio stream held by MusicService, sets the music
 * volume, and rotates banner ads fetched as XML from a remote address. onCreate wires the views,
 * requests the ad list, and installs a callback through which the service ends the loading state;
 * the play button acts directly on the static MusicService.mp. Ad rotation runs on a
 * java.util.Timer whose ticks call DisplayAd, which loads each image with Picasso on the UI thread
 * and swaps it into the ad view. The timer is cancelled in onPause, rebuilt in onResume once ads
 * exist, and onDestroy recycles the last ad bitmap.
 */
package com.galnonia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.music.service.MusicService;
import com.rey.material.widget.Slider;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PlayerActivity extends Activity implements Slider.OnPositionChangeListener {

    Bitmap bitmap;

    Slider seekbar;
    int volume;
    AudioManager am;

    MediaPlayer player;
    ProgressBar pbar;
    ImageView image;
    /**
     * After a successful fetch this and Adlinks refer to the same list, because parseAdsXml
     * appends to this field and returns it.
     */
    ArrayList<AdObject> ListOfAdLinks ;
    /**
     * Stays null until a fetch yields at least one ad; onResume and the timer task both use that
     * null or empty state to skip ad rotation.
     */
    ArrayList<AdObject> Adlinks;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    ImageView muteButton;
    Timer timer;
    AsyncHttpClient asyncHttpClient;
    MyTimerTask timertask;
    ImageView btn_play;
    /**
     * The bitmap of the ad most recently loaded. It is replaced on each load and recycled in
     * onDestroy.
     */
    Bitmap adBitmap ;
    Target adTarget;
    /**
     * Stays empty until the first ad bitmap arrives, which keeps ad taps inert until then.
     */
    String AdOnClickLink="";
    /**
     * Index of the next ad to show. It counts down from the last index to 0, and a negative value
     * marks the reset tick.
     */
    int nextAdIndex=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_player);
         initControls();
        asyncHttpClient = new AsyncHttpClient();
        // Connect, response and overall timeouts are all 60 seconds, which bounds how long the ad
        // request can hang.
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.setConnectTimeout(60000);
        asyncHttpClient.setResponseTimeout(60000);
        // The request is asynchronous, so on first launch onResume runs before ads exist and the
        // success handler is what starts the first timer.
        getAdList();
        // Replaces any earlier listener; a success or a final failure clears the spinner and
        // re-enables play, and after a failure the button shows play again.
        MusicService.setListener(new MusicService.startedPlaying() {
            @Override
            public void onPlayingStarted(final boolean hasErrorOccurred) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("STARTED "+hasErrorOccurred);
                        pbar.setVisibility(View.INVISIBLE);
                        btn_play.setEnabled(true);
                        if(hasErrorOccurred){
                            btn_play.setImageDrawable(getResources().getDrawable(R.mipmap.btn_play));
                        }
                    }
                });
            }
        });
        // The icon follows the service's static player rather than local state, so reopening this
        // screen while streaming shows the stop icon.
        if(MusicService.mp!=null  && MusicService.mp.isPlaying()){
            btn_play.setImageDrawable(getResources().getDrawable(R.mipmap.btn_stop));
        } else {
            btn_play.setImageDrawable(getResources().getDrawable(R.mipmap.btn_play));
        }

        // Must run after initControls, because it uses the seekbar that initControls looks up.
        VolumeChange();
    }

    private void getAdList() {
        // The list is reset here because parseAdsXml appends into this field instead of creating
        // its own list.
        ListOfAdLinks = new ArrayList<>();

        asyncHttpClient.get(this,getResources().getString(R.string.ad_api_url),new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    ListOfAdLinks = parseAdsXml(response);
                    if(ListOfAdLinks.size()>0){
                        Adlinks = ListOfAdLinks ;
                        // Rotation starts from the last ad and walks toward index 0.
                        nextAdIndex = Adlinks.size()-1;
                        // The null check keeps a timer that already exists from being doubled. The
                        // first tick comes after 1 second and later ticks every 15 seconds.
                        if(timer==null){
                            timer = new Timer();
                            timertask = new MyTimerTask();
                            timer.schedule(timertask,1000,15000);
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errormessage, Throwable throwable) {

            }
        });

    }

    @Override
    protected void onPause() {
        // Cancelling both the timer and its task, then nulling the timer, lets onResume build a
        // fresh pair. A cancelled Timer cannot be scheduled again.
        if(timer!=null){
            timer.cancel();
            timertask.cancel();
            timer=null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rebuilds rotation only when ads exist. Ticks here come every 20 seconds, not the 15 used
        // after the first fetch, and nextAdIndex carries on from where it stopped.
        if(Adlinks!=null && Adlinks.size()>0){
            if(timer==null){
                timer = new Timer();
                timertask = new MyTimerTask();
                timer.schedule(timertask,1000,20000);
            }
        }
        super.onResume();
    }

    public ArrayList<AdObject> parseAdsXml(String xml) throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Reject DOCTYPE declarations where the parser supports it
        try {
            // If the parser does not know this feature, the exception is printed and parsing goes
            // on without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        DocumentBuilder builder = factory.newDocumentBuilder();

        InputSource inStream = new InputSource();
        inStream.setCharacterStream(new StringReader(xml));
        Document doc = builder.parse(inStream);

        // Each ads element becomes one AdObject; an element without adurl or adlink, or with an
        // empty one, keeps that field unset.
        NodeList nodelist = doc.getElementsByTagName("ads");
        int length = nodelist.getLength();
        // A reply with no ads elements leaves the list empty, and getAdList then starts no timer.
        if(length>0){
            for (int i = 0; i < length; i++){
                AdObject adobject = new AdObject();
                Element element = (Element) nodelist.item(i);

                // Only the first adurl under this ads element is read. item(0) yields null when
                // the tag is missing, which the checks below turn into a skipped field.
                NodeList cnodelist = element.getElementsByTagName("adurl");
                Element celement = (Element) cnodelist.item(0);
                cnodelist = celement!=null ? celement.getChildNodes() : null;
                if(cnodelist!=null){
                    if(cnodelist.item(0)!=null){
                        // Reads only the first child node's value, which is the text when the
                        // element holds plain text.
                        adobject.setAdUrl(cnodelist.item(0).getNodeValue());
                    }
                }

                celement = (Element) element.getElementsByTagName("adlink").item(0);
                cnodelist = celement!=null ? celement.getChildNodes() : null;
                if(cnodelist!=null){
                    if(cnodelist.item(0)!=null){
                        adobject.setAdLink(cnodelist.item(0).getNodeValue());
                    }
                }
                // Appended to the field list, so the returned list is that same field rather than
                // a new one.
                ListOfAdLinks.add(adobject);
            }

        }
        return ListOfAdLinks;
    }
    /**
     * Runs on the Timer's background thread, so DisplayAd is entered off the UI thread.
     */
    private class MyTimerTask extends TimerTask {
         public void run() {
                    if(Adlinks!=null && Adlinks.size()>0){
                        System.out.println("Next ad index in MyTimerTask "+nextAdIndex);
                        // When nextAdIndex is below zero, that tick shows nothing and only resets,
                        // so a full cycle of n ads takes n+1 ticks.
                        if(nextAdIndex>=0){
                            DisplayAd(Adlinks.get(nextAdIndex));
                            // With 3 ads, the ticks show indexes 2, 1 and 0 and then reset to 2 on
                            // the next tick.
                            nextAdIndex--;
                        } else {
                          nextAdIndex=Adlinks.size()-1;
                        }
                    }
            }
    }
    /**
     * Syncs the slider to the current music-stream volume. The listener is attached only after
     * setValue, so this first sync never writes the volume back.
     */
    private void VolumeChange() {
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The slider range runs from 0 to the device's maximum music volume, so slider values map
        // one to one onto volume steps.
        seekbar.setValueRange(0, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), false);
        seekbar.setValue(volume, false);
        seekbar.setOnPositionChangeListener(this);
    }

    @Override
    public void onPositionChanged(Slider view, boolean fromUser,
                                  float oldPos, float newPos, int oldValue, int newValue) {
        // Fires on every slider change and writes newValue straight to the music stream, showing
        // the system volume panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, newValue, AudioManager.FLAG_SHOW_UI);
    }

    private void initControls() {
        seekbar = (Slider) findViewById(R.id.seek);
        muteButton = (ImageView) findViewById(R.id.mutebtn);
        pbar = (ProgressBar) findViewById(R.id.progressbar);
        btn_play = (ImageView) findViewById(R.id.playstop);
        image = (ImageView) findViewById(R.id.adimage);
        // Opens the link of the ad whose bitmap last loaded, since AdOnClickLink is set in the
        // same callback as the image.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No ad shown yet, or the shown ad has no link: nothing to open.
                if(TextUtils.isEmpty(AdOnClickLink)){
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(AdOnClickLink));
                startActivity(i);
            }
        });


           muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (am != null) {
                    int volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // A reported level of 0 counts as muted, so the tap unmutes; any other level
                    // mutes. The icon switches to match.
                    if (volume_level == 0) {
                        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        muteButton.setImageResource(R.mipmap.btn_volume);
                    } else {
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        muteButton.setImageResource(R.mipmap.btn_volume_mute);
                    }
                }
            }
        });

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        btn_play.setOnClickListener(new View.OnClickListener() {
              @Override
            public void onClick(View v) {
                if(MusicService.mp!=null && MusicService.mp.isPlaying()){
                    // Stops and releases the shared player and nulls the static field before
                    // stopService. When the service's onDestroy runs, it then finds no player to
                    // release.
                    MusicService.mp.stopPlayback();
                    MusicService.mp.release();
                    MusicService.mp = null;
                    stopService(new Intent(PlayerActivity.this, MusicService.class));
                    btn_play.setImageDrawable(getResources().getDrawable(R.mipmap.btn_play));
                } else {
                    // Starting the service builds a new player. The button stays disabled, with
                    // the spinner shown, until the service calls the listener set in onCreate.
                    startService(new Intent(PlayerActivity.this, MusicService.class));
                    pbar.setVisibility(View.VISIBLE);
                    btn_play.setImageDrawable(getResources().getDrawable(R.mipmap.btn_stop));
                    btn_play.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    /**
     * Entered from the timer thread. The new thread does nothing but post the load to the UI
     * thread, because Picasso's into must be called on the main thread.
     */
    public void DisplayAd(final AdObject adobject){
         Thread t = new Thread(new Runnable() {
             @Override
             public void run() {
                 // Shows adBitmap; run once this ad's bitmap has arrived.
                 final Runnable showAd = new Runnable() {
                     @Override
                     public void run() {
                    // A null bitmap or a cleared image view, as after onDestroy, skips the update.
                    if(adBitmap!=null){
                         if(image!=null){
                             // After the display call, nextAdIndex equals the last index only when
                             // the reset tick has just run, so the image shows without rotation then.
                             if(nextAdIndex==(Adlinks.size()-1)){
                                 image.setImageBitmap(adBitmap);
                             } else {
                                 AnimateImage(image, adBitmap);
                             }
                         }
                    }
                     }
                 };
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         try {

                             // The load runs on the UI thread; the image and the link that a tap
                             // opens change together when this ad's bitmap arrives. Picasso keeps
                             // only a weak reference to the target, so the field holds it. The
                             // bitmap stays out of Picasso's memory cache, as onDestroy recycles it.
                             Picasso.with(PlayerActivity.this).load(adobject.getAdUrl()).memoryPolicy(MemoryPolicy.NO_STORE).into(adTarget = new Target() {
                                 @Override
                                 public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                     // Replaces the previous bitmap reference without recycling
                                     // it. The link that taps open is updated in the same step.
                                     adBitmap = bitmap;
                                     AdOnClickLink = adobject.getAdLink();
                                     showAd.run();
                                 }

                                 @Override
                                 public void onBitmapFailed(Drawable errorDrawable) {
                                 }

                                 @Override
                                 public void onPrepareLoad(Drawable placeHolderDrawable) {


                                 }
                             });

                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                 });
             }
         });
         t.start();
    }
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks. Clearing image makes any load that arrives
        // later skip its display.
        if (timer != null) {
            timer.cancel();
        }
        image = null;
        if(adBitmap!=null){
            adBitmap.recycle();
        }
        adBitmap=null;
        super.onDestroy();
    }


    public void AnimateImage(final ImageView img, final Bitmap adBitmap) {
        // Turns one full circle, linearly, over 1 second, about the absolute point 150,150 pixels
        // from the view's top-left corner.
        RotateAnimation anim = new RotateAnimation(0f, 360f, 150f, 150f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);
        img.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new bitmap is set only when the spin ends, so the old ad is what rotates.
                // This uses the image field, not the img parameter.
                image.setImageBitmap(adBitmap);
                image.invalidate();
            }
        });
    }
}
