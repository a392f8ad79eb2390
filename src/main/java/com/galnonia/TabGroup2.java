/*
 * Tab host for promotions. It puts the promotion link and the header "Promotions" into
 * WebViewActivity's static fields, then starts that activity as its child.
 */
package com.galnonia;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup2 extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are passed through static fields rather than intent extras, so they are
        // shared with any other group that sets them.
        WebViewActivity.link = getResources().getString(R.string.event_link);
        WebViewActivity.header = "Promotions";
        startChildActivity("PromosActivity", new Intent(
                        this,
                        WebViewActivity.class));
    }
    @Override
    protected void onResume() {
        System.out.println("On resume of tabgroup 2");
        super.onResume();
    }
}
