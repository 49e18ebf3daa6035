/*
 * Holds the splash screen until a splash interstitial is shown or a wait runs out, then opens
 * HomeActivity and finishes. Online, it creates the static interstitialAd and starts loading it. A
 * Timer then ticks every 500 ms, and each tick posts a check to the main thread through handler.
 * The ad is shown once interstitialAd.b() returns true, and the home screen opens from the
 * listener's C() override or after more than 20 ticks. Offline, the home screen opens after a
 * fixed two-second delay. Back presses are ignored throughout.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    public static InterstitialAd interstitialAd;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Incremented on the Timer's thread and read in the runnable posted to the main thread.
     */
    int elapsedTicks = 0;


    private void openHomeActivity() {
        Intent openMain = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(openMain);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    private void requestInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Every tick checks whether the ad is ready; after 20 ticks it falls through to the home screen
    public void createTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                elapsedTicks++;
                handler.post(new Runnable() {
                    public void run() {
                        if (interstitialAd.b()) {
                            interstitialAd.show();
                            // Stopping the timer once the ad is shown prevents later ticks from
                            // showing it again or opening home; home is then opened from the
                            // listener.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else if (elapsedTicks > 20) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                            openHomeActivity();
                        }

                    }
                });
            }
        };
    }

    public void startTimer() {
        timer = new Timer();
        createTimerTask();
        timer.schedule(timerTask, 0, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer discards its scheduled task, so no check is posted after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (ImageUtils.isNetworkAvailable(SplashActivity.this)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Splash_Interstitial_id));
            requestInterstitialAd();
            startTimer();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void C() {
                    // The static field is cleared before leaving, so later ticks that test
                    // interstitialAd.b() would find it null.
                    interstitialAd = null;
                    openHomeActivity();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void J() {
                    super.J();
                }
            });
        } else {
            // The offline path uses only this fixed 2000 ms delay; no timer or ad is created.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHomeActivity();
                }
            }, 2000);
        }
    }
}
