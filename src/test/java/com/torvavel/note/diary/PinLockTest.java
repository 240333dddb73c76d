/*
 * Robolectric tests of the PIN lock. They cover turning it on from Settings by entering a PIN
 * twice, turning it off, changing it by giving the old PIN first, and the PIN screen that comes up
 * when the app starts with the lock on. The helpers follow the started intent into a built
 * darPinLockActivity, type each entry and press OK, and read or write the lock through
 * darSessionManager on the application. The PIN screen's static change-mode flag is reset after
 * every test so one test's mode does not carry into the next.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.SettingsTest.openSettings;
import static com.torvavel.note.diary.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /** Robolectric does not destroy a finished screen, which is where the change mode is cleared. */
    @After
    public void clearChangeMode() {
        // A finished screen is never destroyed here, so without this reset the change mode set by
        // one test would stay on for the next.
        darPinLockActivity.isFromChangePassword = false;
    }

    static darPinLockActivity openPin(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(darPinLockActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the PIN screen's lifecycle up to resume with the intent that started it, so
        // the mode that intent carries applies.
        return Robolectric.buildActivity(darPinLockActivity.class, intent).setup().get();
    }

    static void enter(darPinLockActivity pin, String... entries) {
        for (String entry : entries) {
            ((EditText) pin.findViewById(R.id.edt_pin)).setText(entry);
            pin.findViewById(R.id.btn_pinOk).performClick();
        }
    }

    static darSessionManager session() {
        // A new manager over the application context reads the same stored lock values each time.
        return new darSessionManager(RuntimeEnvironment.getApplication());
    }

    static void lockWith(String pin) {
        // The password is stored before the lock is switched on.
        session().savePassword(pin);
        session().savePinLock(true);
    }

    @Test
    public void tickingPinLockSetsAPinEnteredTwiceAndUntickingTurnsItOff() throws Exception {
        ActivityController<darSettingActivity> settings = openSettings();
        CheckBox box = settings.get().findViewById(R.id.chb_pin);

        // Ticking the box starts the PIN screen, and settings is paused and stopped as when that
        // screen covers it.
        box.performClick();
        settings.pause().stop();
        darPinLockActivity pin = openPin(settings.get());
        // The first entry sets the PIN and the second confirms it.
        enter(pin, "1234", "1234");

        assertTrue(pin.isFinishing());
        assertTrue(session().getPinLock());
        assertEquals("1234", session().getPassword());
        // After the PIN screen finishes, settings is restarted and resumed, and the box stays
        // ticked.
        settings.restart().resume();
        assertTrue(box.isChecked());

        // Unticking turns the lock off at once, without going through the PIN screen.
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(session().getPinLock());
    }

    @Test
    public void changePinNeedsTheLockOnAndTheOldPin() throws Exception {
        darSettingActivity settings = openSettings().get();
        // With the lock off, change PIN only shows a toast and starts nothing.
        settings.findViewById(R.id.tv_changePin).performClick();
        assertEquals(settings.getString(R.string.pin_lock_must_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        lockWith("1234");
        settings.findViewById(R.id.tv_changePin).performClick();
        darPinLockActivity pin = openPin(settings);
        // The entries are the old PIN, the new PIN and its confirmation.
        enter(pin, "1234", "5678", "5678");

        assertTrue(pin.isFinishing());
        assertEquals("5678", session().getPassword());
        assertTrue(session().getPinLock());
    }

    @Test
    public void withTheLockOnTheAppAsksThePinBeforeTheNotesList() throws Exception {
        lockWith("1234");
        // With the lock on, the app's first screen is the PIN screen, hence the cast.
        darPinLockActivity pin = (darPinLockActivity) StartApp.start();

        // A wrong PIN shows a toast and opens nothing.
        enter(pin, "0000");
        assertEquals(pin.getString(R.string.pinlock_wrong_pin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        enter(pin, "1234");

        assertTrue(pin.isFinishing());
        // The right PIN finishes the PIN screen and opens the sliding drawer screen.
        assertEquals(darSlidingDrawerActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOldPinAndTwoDifferentNewPinsAreRefused() throws Exception {
        darSettingActivity settings = openSettings().get();
        // The lock is set after settings opens, and the change link still goes to the PIN screen.
        lockWith("1234");
        settings.findViewById(R.id.tv_changePin).performClick();
        darPinLockActivity pin = openPin(settings);

        enter(pin, "0000");
        assertEquals(pin.getString(R.string.pinlock_wrong_pin), ShadowToast.getTextOfLatestToast());
        // After a wrong old PIN, the screen still asks for the old PIN.
        assertEquals(pin.getString(R.string.pinlock_enter_old_pin), text(pin.findViewById(R.id.tv_pinTitle)));
        // The old PIN is right, but the new PIN and its confirmation differ.
        enter(pin, "1234", "5678", "8765");
        assertEquals(pin.getString(R.string.pinlock_pin_not_matched), ShadowToast.getTextOfLatestToast());

        assertFalse(pin.isFinishing());
        // The refused change leaves the PIN screen open and the stored password unchanged.
        assertEquals("1234", session().getPassword());
    }
}
