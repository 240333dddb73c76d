/*
 * Starts the app through the shared start helper and checks the first screen it lands on. That
 * screen must be the sliding-drawer notes list, titled with the app name, with a toolbar note
 * count of 0 on a fresh install.
 */
package com.torvavel.note.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensTheNotesListWithTheAppNameAndNoNotes() throws Exception {
        Activity activity = StartApp.start();

        assertTrue(activity instanceof darSlidingDrawerActivity);
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("0", ((TextView) activity.findViewById(R.id.toolbar_notes_count)).getText().toString());
    }
}
