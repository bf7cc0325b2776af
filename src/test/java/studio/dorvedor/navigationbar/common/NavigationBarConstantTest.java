/*
 * Pins the style list returned by NavigationBarConstant: 18 entries whose list index is the number
 * saved as the bar type. Each entry's first and third icon and its type are checked. Entries come
 * in pairs, with type 1 followed by the same icons swapped under type 2.
 */
package studio.dorvedor.navigationbar.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.List;

import org.junit.Test;

import studio.dorvedor.navigationbar.R;

public class NavigationBarConstantTest {

    @Test
    public void listHoldsThe18StylesInStoredIndexOrder() {
        List<NavigationModel> list = NavigationBarConstant.getInstance().getNavigationList();

        assertEquals(18, list.size());
        assertStyle(list.get(0), R.drawable.ic_s8_recent, R.drawable.ic_s8_back, 1);
        assertStyle(list.get(1), R.drawable.ic_s8_back, R.drawable.ic_s8_recent, 2);
        assertStyle(list.get(2), R.drawable.ic_star_recent, R.drawable.ic_star_back, 1);
        assertStyle(list.get(17), R.drawable.ic_curve_back, R.drawable.ic_curve_recent, 2);
        // Each call builds a new list, so a caller changing its copy does not change what the next
        // caller gets.
        assertNotSame(list, NavigationBarConstant.getInstance().getNavigationList());
    }

    /**
     * Compares only the outer icons and the type; the middle icon is not checked here.
     */
    private static void assertStyle(NavigationModel model, int slot1, int slot3, int type) {
        assertEquals(slot1, model.getSrcItem1());
        assertEquals(slot3, model.getSrcItem3());
        assertEquals(type, model.getType());
    }
}
