/*
 * Shows the about screen by loading activity_about as the content view when the activity is
 * created.
 */
package com.galnonia;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen.
 */
public class AboutUsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
