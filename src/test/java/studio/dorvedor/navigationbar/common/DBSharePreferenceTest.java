/*
 * Writes through one DBSharePreference and reads through a second one on the same application, so
 * both instances are shown to see the same stored values.
 */
package studio.dorvedor.navigationbar.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBSharePreferenceTest {

    private final DBSharePreference writer = new DBSharePreference(RuntimeEnvironment.getApplication());
    private final DBSharePreference reader = new DBSharePreference(RuntimeEnvironment.getApplication());

    /**
     * Defaults for a missing key: -1 for int, 0 for long, an empty string and false.
     */
    private void assertAbsent() {
        assertEquals(-1, reader.getIntItem("int"));
        assertEquals(0, reader.getLongItem("long"));
        assertEquals("", reader.getStrItem("string"));
        assertFalse(reader.getBoolItem("bool"));
    }

    @Test
    public void valuesWrittenAreReadBackAndRemoved() {
        assertAbsent();

        writer.addIntItem("int", 7);
        // 1L << 40 is outside the int range, so reading it back exactly shows the long is stored
        // without truncation.
        writer.addLogItem("long", 1L << 40);
        writer.addStringItem("string", "text");
        writer.addBoolItem("bool", true);
        assertEquals(7, reader.getIntItem("int"));
        assertEquals(1L << 40, reader.getLongItem("long"));
        assertEquals("text", reader.getStrItem("string"));
        assertTrue(reader.getBoolItem("bool"));

        // Removing one key resets only that key to its default, while the others keep their
        // values.
        writer.removeItem("int");
        assertEquals(-1, reader.getIntItem("int"));
        assertEquals("text", reader.getStrItem("string"));
        // After clearing, every key reads its default again, as before anything was written.
        writer.clearAllItem();
        assertAbsent();
    }
}
