/*
 * step drives a small state machine. onCreate picks the starting step, onPinEntered checks each
 * entry against the step and moves on, and setStep shows the matching title and clears the field.
 * newPin holds the first entry of a new PIN until the confirm step compares against it. The stored
 * password and the pinLock flag live in darSessionManager.
 */
package com.torvavel.note.diary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

/**
 * PIN screen in three modes. Set: the new PIN twice, then password and pinLock are stored.
 * Change (isFromChangePassword): the old PIN first, then the new one twice. Unlock (lock on, at
 * app start): the PIN, then the notes list opens.
 */
public class darPinLockActivity extends AppCompatActivity {
    /**
     * Set by the settings screen before it starts this activity for a PIN change; cleared when
     * this activity finishes.
     */
    public static boolean isFromChangePassword = false;

    /**
     * The step values double as indexes into STEP_TITLES, so the constants and the array must stay
     * in the same order.
     */
    private static final int STEP_UNLOCK = 0;
    private static final int STEP_OLD_PIN = 1;
    private static final int STEP_NEW_PIN = 2;
    private static final int STEP_CONFIRM_PIN = 3;
    private static final int[] STEP_TITLES = {
            R.string.pinlock_enter_pin,
            R.string.pinlock_enter_old_pin,
            R.string.pinlock_enter_new_pin,
            R.string.pinlock_confirm_new_pin
    };

    private int step;
    private String newPin = "";
    private darSessionManager sessionManager;
    private TextView tv_pinTitle;
    private EditText edt_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_pin_lock);

        sessionManager = new darSessionManager(darPinLockActivity.this);
        tv_pinTitle = (TextView) findViewById(R.id.tv_pinTitle);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        Button btn_pinOk = (Button) findViewById(R.id.btn_pinOk);

        // Change mode is checked before the lock, so a user with the lock on who comes from
        // settings is asked for the old PIN, not sent through unlock.
        if (isFromChangePassword) {
            setStep(STEP_OLD_PIN);
        } else if (sessionManager.getPinLock()) {
            setStep(STEP_UNLOCK);
        } else {
            setStep(STEP_NEW_PIN);
        }

        // Input is trimmed first, so spaces around the PIN are ignored both when it is saved and
        // when it is compared.
        btn_pinOk.setOnClickListener(v -> onPinEntered(edt_pin.getText().toString().trim()));
    }

    private void setStep(int step) {
        this.step = step;
        tv_pinTitle.setText(STEP_TITLES[step]);
        edt_pin.setText("");
    }

    private void onPinEntered(String pin) {
        // An empty entry does nothing, which also keeps an empty PIN from ever being stored.
        if (pin.isEmpty()) {
            return;
        }
        switch (step) {
            case STEP_UNLOCK:
                if (pin.equals(sessionManager.getPassword())) {
                    startActivity(new Intent(darPinLockActivity.this, darSlidingDrawerActivity.class));
                    // finish removes the PIN screen, so going back from the notes list does not
                    // return to it.
                    finish();
                } else {
                    darGlobal.showToastMessage(darPinLockActivity.this, getString(R.string.pinlock_wrong_pin));
                    edt_pin.setText("");
                }
                break;
            case STEP_OLD_PIN:
                if (pin.equals(sessionManager.getPassword())) {
                    setStep(STEP_NEW_PIN);
                } else {
                    darGlobal.showToastMessage(darPinLockActivity.this, getString(R.string.pinlock_wrong_pin));
                    edt_pin.setText("");
                }
                break;
            case STEP_NEW_PIN:
                // Any non-empty text is accepted as the new PIN; no length or content check is
                // made at this step.
                newPin = pin;
                setStep(STEP_CONFIRM_PIN);
                break;
            case STEP_CONFIRM_PIN:
                if (pin.equals(newPin)) {
                    sessionManager.savePassword(pin);
                    sessionManager.savePinLock(true);
                    darGlobal.showToastMessage(darPinLockActivity.this, getString(R.string.pinlock_pin_saved));
                    finish();
                } else {
                    darGlobal.showToastMessage(darPinLockActivity.this, getString(R.string.pinlock_pin_not_matched));
                    // A mismatch restarts at the new-PIN step, so both entries must be typed
                    // again. The old PIN is not asked for a second time.
                    setStep(STEP_NEW_PIN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept across a configuration change, so a recreated screen stays in change mode.
        if (isFinishing()) {
            isFromChangePassword = false;
        }
    }
}
