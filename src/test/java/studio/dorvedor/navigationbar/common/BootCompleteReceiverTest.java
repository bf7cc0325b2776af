/*
 * Checks what a boot-completed broadcast does with the saved on/off switch for the bar. When the
 * switch is on, the next service Android was asked to start is NavigationBarService. When it is
 * off, no service starts and a notification posted under id 101 beforehand is gone afterwards.
 */
package studio.dorvedor.navigationbar.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves the switch first so the receiver reads it when the broadcast arrives.
     */
    private void boot(boolean state) {
        new DBSharePreference(app).addBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION, state);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceWhenTheBarIsOn() {
        boot(true);

        assertEquals(NavigationBarService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootWithTheBarOffStartsNothingAndCancelsNotification101() {
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 101 first, so the null check below shows the receiver removed it
        // rather than it never existing.
        notificationManager.notify(101, new Notification());

        boot(false);

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(notificationManager).getNotification(101));
    }
}
