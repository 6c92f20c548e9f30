package com.rallano.paradise;

import android.app.Activity;

/**
 * Common base of the app's activities. It adds nothing to Activity.
 */
public class BaseActivity extends Activity {
}
