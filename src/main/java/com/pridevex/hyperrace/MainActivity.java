package com.pridevex.hyperrace;

import android.app.Activity;

/**
 * The app's start. Reminders are armed only while the user is away.
 */
public class MainActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        MyReceiver.cancelAll(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyReceiver.add(this, false, 0);
    }
}
