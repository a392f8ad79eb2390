/*
 * Tab host for the team page. It puts the team link and the header "Team" into WebViewActivity's
 * static fields, then starts that activity as its child.
 */
package com.galnonia;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup4 extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Writes the same static fields that TabGroup2 writes, so these values overwrite the
         // promotion link and header.
         WebViewActivity.link = getResources().getString(R.string.team_link);
        WebViewActivity.header = "Team";
        startChildActivity("TeamActivity", new Intent(
                this,WebViewActivity.class));
    }

    @Override
    protected void onResume() {
        System.out.println("On resume of tabgroup 4");
        super.onResume();
    }
}
