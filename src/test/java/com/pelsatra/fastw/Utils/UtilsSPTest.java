/*
 * Checks the UtilsSP SharedPreferences helpers against the Robolectric application. Unset keys
 * must read back as defaults and typed puts must read back unchanged. Lists must round-trip
 * through a stored string, and clear must empty the preferences.
 */
package com.pelsatra.fastw.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsSPTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void typedValuesReadBackAndUnsetKeysGiveTheDefaults() {
        // Defaults for unset keys are "" for strings, -1 for int, long and float, and false for
        // booleans.
        assertEquals("", UtilsSP.getString(context, "s"));
        assertEquals(-1, UtilsSP.getInt(context, "i"));
        assertEquals(-1L, UtilsSP.getLong(context, "l"));
        assertEquals(-1f, UtilsSP.getFloat(context, "f"), 0f);
        assertFalse(UtilsSP.getBoolean(context, "b"));

        UtilsSP.putString(context, "s", "text");
        UtilsSP.putInt(context, "i", 7);
        // 1L << 40 lies outside int range, so this shows longs are stored without narrowing.
        UtilsSP.putLong(context, "l", 1L << 40);
        // Only putFloat and putBoolean return a result, expected to be true on success.
        assertTrue(UtilsSP.putFloat(context, "f", 0.25f));
        assertTrue(UtilsSP.putBoolean(context, "b", true));
        assertEquals("text", UtilsSP.getString(context, "s"));
        assertEquals(7, UtilsSP.getInt(context, "i"));
        assertEquals(1L << 40, UtilsSP.getLong(context, "l"));
        assertEquals(0.25f, UtilsSP.getFloat(context, "f"), 0f);
        assertTrue(UtilsSP.getBoolean(context, "b"));
    }

    @Test
    public void listsRoundTripAndAbsentOrNonArrayJsonReadsEmpty() {
        UtilsSP.putArray(context, "list", Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), UtilsSP.getArray(context, "list", String.class));

        assertTrue(UtilsSP.getArray(context, "absent", String.class).isEmpty());
        // A stored JSON object, not an array, is expected to read as an empty list rather than
        // throw.
        UtilsSP.putString(context, "object", "{\"a\":1}");
        assertTrue(UtilsSP.getArray(context, "object", String.class).isEmpty());
    }

    @Test
    public void clearRemovesEveryKey() {
        UtilsSP.putInt(context, "i", 7);
        UtilsSP.putString(context, "s", "text");
        UtilsSP.clear(context);
        // getAll on the underlying preferences confirms that no key survives.
        assertTrue(UtilsSP.getSharedPreferences(context).getAll().isEmpty());
    }
}
