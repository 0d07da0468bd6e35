/*
 * Opens a screen that only shows the homefragment_payway layout and adds no behavior.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homefragment_payway);

    }


}
