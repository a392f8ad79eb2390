/*
 * Tab host that starts AboutUsActivity as its child activity when it is created.
 */
package com.galnonia;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup5 extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         startChildActivity("AboutUsActivity", new Intent(this,AboutUsActivity.class));

    }
}
