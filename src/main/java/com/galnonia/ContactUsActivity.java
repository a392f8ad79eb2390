/*
 * Contact screen offering email, SMS, a phone call and two social links. Every tap first rebuilds
 * msgextra from the three text fields and then onClick dispatches on the view that was tapped.
 * Email and SMS carry msgextra as their body, while the call path goes through a runtime
 * permission request before dialing. Each action hands off to another app through an Intent whose
 * target comes from a string resource.
 */
package com.galnonia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class ContactUsActivity extends Activity implements View.OnClickListener {
    ImageView EmailButton,SmsButton,CallButton,FacebookBtn,TwitterBtn;
    /**
     * Overwritten at the start of every onClick, before any action runs, so the email or SMS body
     * matches the fields at the moment of that tap.
     */
    String msgextra = "";
    EditText NameText,SubUrbText,MessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        // The view lookups in initComponents need the inflated layout, so this call must follow
        // setContentView.
        initComponents();
    }

    /**
     * Binds the views and registers this activity as the single click listener for all five
     * images, which is why onClick tells them apart by reference.
     */
    private void initComponents() {
        EmailButton=(ImageView) findViewById(R.id.emailbtn);
        SmsButton=(ImageView) findViewById(R.id.smsbtn);
        CallButton=(ImageView) findViewById(R.id.callbtn);

        NameText=(EditText) findViewById(R.id.nameEdittxt);
        SubUrbText=(EditText) findViewById(R.id.suburbEdittxt);
        MessageText=(EditText) findViewById(R.id.msgEdittxt);

        FacebookBtn = (ImageView) findViewById(R.id.fbicon);
        TwitterBtn = (ImageView) findViewById(R.id.twittericon);

        EmailButton.setOnClickListener(this);
        SmsButton.setOnClickListener(this);
        CallButton.setOnClickListener(this);
        FacebookBtn.setOnClickListener(this);
        TwitterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For name A, suburb B and message C this yields "Name : A\nSuburb :  B \nMessage to DJ :
        // C", with two spaces after the suburb colon and a space before the second newline.
        msgextra="Name : "+NameText.getText().toString()+"\n"+"Suburb :  "+SubUrbText.getText().toString()
        +" \nMessage to DJ : "+ MessageText.getText().toString();
        if(v == EmailButton){
            openEmailComposer();
        } else if(v==SmsButton){
            sendSMS();
        } else if(v==CallButton){
            requestPermission();
        } else if(v == FacebookBtn){
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The resource string is parsed as a complete URI, so it must include its scheme for
            // ACTION_VIEW to find a handler.
            i.setData(Uri.parse(getResources().getString(R.string.fburl)));
            startActivity(i);
        } else if(v == TwitterBtn){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getResources().getString(R.string.twitterurl)));
            startActivity(i);
        }
    }
    /**
     * The single permission that ACTION_CALL needs, passed to RxPermissions as an array.
     */
    private final String[] REQUEST_PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE
    };
    private void requestPermission() {

        // RxPermissions asks the user only when the permission is not already held, and the
        // subscriber receives one Boolean telling whether it was granted.
        RxPermissions.getInstance(this)
                .request(REQUEST_PERMISSIONS_CALL)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {

                        if (granted) {

                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                // The phone number resource is parsed as-is, so it has to be a
                                // full tel: URI rather than bare digits.
                                callIntent.setData(Uri.parse(getResources().getString(R.string.phone_num)));
                                // Checks the permission once more after the grant; when it is not
                                // held, no call is placed and nothing is reported.
                                if (ActivityCompat.checkSelfPermission(ContactUsActivity.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(callIntent);
                        }

                    }
                });
    }
    public void openEmailComposer(){
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{getResources().getString(R.string.email_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Indian Radio Melody");
        intent.putExtra(Intent.EXTRA_TEXT   , msgextra);
        startActivity(Intent.createChooser(intent, ""));
    }

    public void sendSMS(){
        String number = getResources().getString(R.string.sms_num);
        // Uri.fromParts builds an sms: URI with the number encoded as its scheme-specific part,
        // and the message text goes in the sms_body extra.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)).putExtra("sms_body", msgextra));
    }
}
