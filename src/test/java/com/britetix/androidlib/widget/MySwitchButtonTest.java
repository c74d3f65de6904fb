/*
 * Robolectric tests of MySwitchButton's click and toggle paths. setUp adds every checked state
 * reported by the listener to changes, so each test can read both the button's state and what its
 * listener was told.
 */
package com.britetix.androidlib.widget;

import android.app.Application;

import com.britetix.androidlib.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tap toggles and notifies unless the screen took the click; a silent toggle does not notify. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySwitchButtonTest {

    private MySwitchButton button;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Boolean> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        button = new MySwitchButton(RuntimeEnvironment.getApplication());
        button.setOnCheckedChangeListener((view, isChecked) -> changes.add(isChecked));
    }

    @Test
    public void tapTogglesAndNotifies() {
        // With no click listener set, a click flips the button to checked and reports true.
        button.performClick();
        assertTrue(button.isChecked());
        // toggle(false, false) unchecks the button without notifying, so the list still holds only
        // the first true.
        button.toggle(false, false);
        assertFalse(button.isChecked());
        assertEquals("[true]", changes.toString());
    }

    @Test
    public void tapWithClickListenerOnlyReportsTheClick() {
        List<String> clicks = new ArrayList<>();
        // Once a click listener is set, a click goes only to it: the state stays unchecked and the
        // change listener hears nothing.
        button.setOnClickListener(v -> clicks.add("click"));
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(1, clicks.size());
        assertTrue(changes.isEmpty());
    }
}
