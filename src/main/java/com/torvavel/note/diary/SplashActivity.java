package com.torvavel.note.diary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torvavel.note.diary.appopenad.AppOpenManager;
import com.torvavel.note.diary.utils.darSessionManager;

/**
 * Shows the splash layout, waits two seconds, then offers an app-open ad before the main screen.
 */
public class SplashActivity extends Activity {
    private Handler handler;
    private Runnable runnable = () -> moveToNext();

    private void finishOnUiThread() {
        runOnUiThread(this::finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.handler = new Handler(Looper.getMainLooper());
        openSplash();
    }

    private void openSplash() {
        // The same runnable is removed in onPause and onDestroy, so leaving early cancels the
        // timer.
        this.handler.postDelayed(this.runnable, 2000L);
    }

    private void startMainActivity() {
        // With the PIN lock on, the PIN screen comes first and opens the main screen itself.
        startActivity(new Intent(this, new darSessionManager(this).getPinLock() ? darPinLockActivity.class : darSlidingDrawerActivity.class));
        // The splash finishes one second after the next screen is started, not at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishOnUiThread(), 1000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the handler marks that the timer was cancelled; onResume checks for this.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.runnable);
            this.handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.runnable);
            this.handler = null;
        }
        // After destroy, the field no longer refers to the runnable.
        this.runnable = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null handler means the screen was paused before the timer ran, so continue at once
        // instead of waiting again. A null runnable means the screen has moved on already, for
        // example when it resumes after the app-open ad closes.
        if (this.handler == null && this.runnable != null) {
            moveToNext();
        }
    }

    private void moveToNext() {
        // Moves on once: the spent timer's runnable is dropped.
        this.runnable = null;
        Application application = getApplication();
        // Without the expected application type or an ad manager, go straight to the main screen.
        if (!(application instanceof AppApplication)) {
            startMainActivity();
            return;
        }
        AppOpenManager appOpenManager = ((AppApplication) application).getAppOpenManager();
        if (appOpenManager == null) {
            startMainActivity();
        } else {
            // The main screen is started from the callback, after the ad step.
            appOpenManager.showAdIfAvailable(() -> startMainActivity(), this);
        }
    }
}
