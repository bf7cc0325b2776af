/*
 * Plays Android's part under Robolectric with no assertions; its result is printed output. It
 * saves the same kind of settings the tests use, sends the boot broadcast and idles the main
 * looper so the receiver runs. It then builds the service from the exact intent the receiver
 * started. It prints each added window's layout name, window type and height, followed by each
 * button slot's id name and icon resource name.
 */
package studio.dorvedor.navigationbar.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start, left out of the test run: plays Android's part under Robolectric. It switches the bar
 * on as the settings screen would, boots, runs the service the boot receiver asked for and prints
 * the windows it added. Run: mvn test -Dtest=NavigationBarStart
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        DBSharePreference dbSharePreference = new DBSharePreference(app);
        dbSharePreference.addBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION, true);
        dbSharePreference.addIntItem(NavigationBarConstant.NAVIGATION_TYPE, 2);
        // A color stored only so the service has one to apply; timer 0 below keeps the bar shown
        // while the windows are read.
        dbSharePreference.addIntItem(NavigationBarConstant.NAVIGATION_COLOR, 0x99000000);
        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the switch saved as true above; with it false the receiver starts no service
        // and this is null.
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("Boot started: " + started.getComponent().getClassName());

        // Start id 1, as Android gives the first start of a service.
        NavigationBarService service = Robolectric.buildService(NavigationBarService.class, started)
                .create().startCommand(0, 1).get();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // Resource ids are turned into their entry names so the output reads as layout and
            // drawable names rather than numbers.
            System.out.println("Window: " + app.getResources().getResourceEntryName(window.getSourceLayoutResId())
                    + " type=" + params.type + " height=" + params.height);
        }
        // One line per slot: the slot's view id name and the drawable its icon was created from,
        // which shows the style chosen by type 2.
        for (ImageView slot : new ImageView[] {service.imgRecent, service.imgHome, service.imgBack}) {
            System.out.println(app.getResources().getResourceEntryName(slot.getId()) + ": "
                    + app.getResources().getResourceEntryName(shadowOf(slot.getDrawable()).getCreatedFromResId()));
        }
    }
}
