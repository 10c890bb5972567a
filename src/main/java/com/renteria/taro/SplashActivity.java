/*
 * Shows the splash layout, then after 200 ms starts MainActivity with no transition animation. The
 * splash activity is not finished here, and its instance is stored in the static activity field so
 * other code can reach it.
 */
package com.renteria.taro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import res.R;

public class SplashActivity extends AppCompatActivity {

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.overridePendingTransition(0,0);
            }
        },200);
    }
}
