/*
 * Declares an Activity subclass with no members or overridden callbacks.
 */
package com.galnonia;

import android.app.Activity;

public class TeamActivity extends Activity{
}
