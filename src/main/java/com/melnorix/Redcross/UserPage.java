/*
 * Activity that only displays the activity_success layout, with no input handling.
 */
package com.melnorix.Redcross;

import android.app.Activity;
import android.os.Bundle;

public class UserPage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
    }
}
