/*
 * Checks PreferencesManager's string, int, long and boolean accessors on four keys: unset keys
 * give "", 0, 0 and false from the one-argument getters and the passed default from the
 * two-argument ones, each setter's value reads back through the matching getter, and
 * clearPreferences restores the unset results.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;

public class PreferencesManagerTest extends AppTestCase {

    @Test
    public void eachKindKeepsItsValueAndMissingKeysGiveTheirDefaults() {
        assertEquals("", PreferencesManager.getString(app, "preference_language"));
        assertEquals(0, PreferencesManager.getInt(app, "on_boarding_state"));
        assertEquals(0L, PreferencesManager.getLong(app, "signal_id"));
        assertFalse(PreferencesManager.getBoolean(app, "is_emergency"));
        assertEquals("x", PreferencesManager.getString(app, "preference_language", "x"));
        assertEquals(7, PreferencesManager.getInt(app, "on_boarding_state", 7));
        assertEquals(-1L, PreferencesManager.getLong(app, "signal_id", -1L));
        assertTrue(PreferencesManager.getBoolean(app, "is_emergency", true));

        PreferencesManager.set(app, "preference_language", "tamil");
        PreferencesManager.set(app, "on_boarding_state", 3);
        // Four billion is above Integer.MAX_VALUE (2,147,483,647), so it reads back intact only if
        // the long setter and getter keep the full long.
        PreferencesManager.set(app, "signal_id", 4_000_000_000L);
        PreferencesManager.set(app, "is_emergency", true);
        // Passing "x" as the default checks that a stored value takes precedence over it.
        assertEquals("tamil", PreferencesManager.getString(app, "preference_language", "x"));
        assertEquals(3, PreferencesManager.getInt(app, "on_boarding_state"));
        assertEquals(4_000_000_000L, PreferencesManager.getLong(app, "signal_id"));
        assertTrue(PreferencesManager.getBoolean(app, "is_emergency"));

        PreferencesManager.clearPreferences(app);
        assertEquals("", PreferencesManager.getString(app, "preference_language"));
        assertEquals(0, PreferencesManager.getInt(app, "on_boarding_state"));
        assertEquals(0L, PreferencesManager.getLong(app, "signal_id"));
        assertFalse(PreferencesManager.getBoolean(app, "is_emergency"));
    }
}
