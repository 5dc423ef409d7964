/*
 * Shows the splash layout and immediately hands off to Helper.openPeople, ignoring back presses
 * while it is on screen.
 */
package com.brirarix.talkpeople;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Helper.openPeople(this, getApplicationContext());
    }
    @Override
    public void onBackPressed() {
    }
}
