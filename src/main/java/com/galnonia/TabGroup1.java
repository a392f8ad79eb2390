/*
 * Tab host that opens the player screen as its child activity under the id "PlayerActivity" when
 * created.
 */
package com.galnonia;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup1 extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("PlayerActivity", new Intent(
                this,
                PlayerActivity.class));
    }
    @Override
    protected void onResume() {
        System.out.println("On resume of tabgroup 1");
        super.onResume();
    }
}
