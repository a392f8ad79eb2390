/*
 * Tab host that starts the contact screen as its child activity under the id "ContactUsActivity"
 * when it is created.
 */
package com.galnonia;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup3 extends TabGroupActivity {
    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("ContactUsActivity", new Intent(this,ContactUsActivity.class));
    }
    @Override
    protected void onResume() {
        System.out.println("On resume of tabgroup 3");
        super.onResume();
    }
}
