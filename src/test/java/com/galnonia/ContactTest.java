/*
 * Tests the Contact tab's buttons by clicking them and reading the intents that Robolectric
 * records as started. The setup builds Tabactivity, selects the Contact tab and keeps its
 * ContactUsActivity and the application's shadow. Each call to started() takes the next recorded
 * intent off a queue. The asserts must therefore follow the order of the clicks, and once nothing
 * more was started, started() returns null.
 */
package com.galnonia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Before;
import com.galnonia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private ContactUsActivity contact;
    private ShadowApplication app;

    @Before
    public void openContactTab() {
        Tabactivity tabs = Robolectric.buildActivity(Tabactivity.class).setup().get();
        // Index 2 is the Contact tab, third in the order that TabsTest checks.
        tabs.getTabHost().setCurrentTab(2);
        contact = (ContactUsActivity) Host.screen(tabs);
        app = shadowOf(contact.getApplication());
    }

    private Intent started() {
        return app.getNextStartedActivity();
    }

    @Test
    public void buttonsStartTheirIntentsWithTheTypedText() {
        contact.NameText.setText("Asha");
        contact.SubUrbText.setText("Parramatta");
        contact.MessageText.setText("Play something old");
        // The suburb is padded with a space on each side. That gives two spaces after "Suburb :"
        // and one space before the newline.
        String message = "Name : Asha\nSuburb :  Parramatta \nMessage to DJ : Play something old";

        contact.EmailButton.performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent itself travels inside the chooser as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{contact.getString(R.string.email_address)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Indian Radio Melody", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(message, email.getStringExtra(Intent.EXTRA_TEXT));

        contact.SmsButton.performClick();
        Intent sms = started();
        assertEquals("sms", sms.getScheme());
        // The number is the scheme-specific part of the sms: URI, and the message goes in the
        // sms_body extra.
        assertEquals(contact.getString(R.string.sms_num), sms.getData().getSchemeSpecificPart());
        assertEquals(message, sms.getStringExtra("sms_body"));

        // Granted first, because without CALL_PHONE the click asks for the permission instead of
        // calling, as the next test shows.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        contact.CallButton.performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(contact.getString(R.string.phone_num), call.getDataString());

        contact.FacebookBtn.performClick();
        assertEquals(contact.getString(R.string.fburl), started().getDataString());
        contact.TwitterBtn.performClick();
        assertEquals(contact.getString(R.string.twitterurl), started().getDataString());
    }

    @Test
    public void refusedCallPermissionPlacesNoCallAndAsksForIt() {
        contact.CallButton.performClick();
        // The one activity started is the system's permission request, not a call.
        assertNotEquals(Intent.ACTION_CALL, started().getAction());
        // Nothing else was queued, so no call follows the permission request.
        assertNull(started());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(contact).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void emptyFieldsAreSentAsTheyAre() {
        contact.SmsButton.performClick();
        // Worked example: with all three fields empty, the suburb's padding leaves three spaces
        // before the second newline, and the text ends with the space after the last colon.
        assertEquals("Name : \nSuburb :   \nMessage to DJ : ", started().getStringExtra("sms_body"));
    }
}
