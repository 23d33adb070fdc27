/*
 * Shows a full-screen splash layout, then a background thread waits about three seconds, closes
 * this screen and opens MainGalraLin.
 */
package com.galralin.technology.urdu.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class GalraLinSplashActivity extends Activity {

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Title removal must come before setContentView, because window features are fixed once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.galralin_activity_splash);



        SplashThread splashThread = new SplashThread();
        splashThread.start();
    }

    public class SplashThread extends Thread {
        public void run() {
            try {
                // Thirty sleeps of 100 ms each: time goes 0, 100, and so on up to 3000, where the
                // loop stops.
                int splashTime = 3000;
                int time = 0;
                while (time < splashTime) {
                    sleep(100);
                    time += 100;
                }
            } catch (InterruptedException e) {
                // interrupted early: the main screen is still opened below
            } finally {
                // Called from the worker thread; finishing the splash first means Back from the
                // main screen does not return here.
                finish();
                startActivity(new Intent(GalraLinSplashActivity.this, MainGalraLin.class));
            }
        }
    }
}
