/*
 * Runs the navigation bar accessibility service under Robolectric. Each test saves settings
 * through DBSharePreference and starts the service with start id 1. Later start commands carry a
 * settings key in EXTRA_MSG, as a settings screen would, and the service re-reads that key.
 * Assertions read the two windows the service added, with the bar at index 0 and the touch strip
 * at index 1. They also read the global actions recorded on the shadow service, the shadow
 * vibrator, and the main looper's fake clock, which drives the auto-hide timer.
 */
package studio.dorvedor.navigationbar.common;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import studio.dorvedor.navigationbar.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarServiceTest {

    /**
     * A color other than 0, so assertShown can tell the background of a shown bar from the 0 of a
     * hidden one.
     */
    private static final int COLOR = 0x99112233;

    private Application app;
    private DBSharePreference dbSharePreference;
    private ServiceController<NavigationBarService> controller;
    private NavigationBarService service;
    private int startId;

    /**
     * Baseline for every test: bar on, type 2 (the star style with the recent icon in the recent
     * slot), COLOR as background, and timer 0, which keeps the bar shown for good.
     */
    @Before
    public void saveSettings() {
        app = RuntimeEnvironment.getApplication();
        dbSharePreference = new DBSharePreference(app);
        dbSharePreference.addBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION, true);
        dbSharePreference.addIntItem(NavigationBarConstant.NAVIGATION_TYPE, 2);
        dbSharePreference.addIntItem(NavigationBarConstant.NAVIGATION_COLOR, COLOR);
        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 0);
    }

    /** Creates the service and gives it start id 1, as Android does for startService. */
    private void start() {
        // Stores 1 in startId so each send continues from it: 2, 3 and so on.
        controller = Robolectric.buildService(NavigationBarService.class,
                new Intent(app, NavigationBarService.class)).create().startCommand(0, startId = 1);
        service = controller.get();
    }

    /** What a settings screen does after saving a key: starts the service again naming it. */
    private void send(String key) {
        // Replaces the controller's intent and delivers a new start command, the path the service
        // uses to learn that one key changed.
        controller.withIntent(new Intent(app, NavigationBarService.class)
                .putExtra(NavigationBarConstant.EXTRA_MSG, key)).startCommand(0, ++startId);
    }

    /**
     * Views come back in the order the service added them; bar() and strip() depend on the bar
     * being added first.
     */
    private List<View> windows() {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private View bar() {
        return windows().get(0);
    }

    private View strip() {
        return windows().get(1);
    }

    /**
     * Gives the drawable resource the icon was inflated from, so it can be compared with
     * R.drawable ids.
     */
    private int icon(ImageView slot) {
        return shadowOf(slot.getDrawable()).getCreatedFromResId();
    }

    /**
     * Assumes the background is a ColorDrawable; anything else fails with a cast error.
     */
    private int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Shown means all three button slots are VISIBLE, the bar window lacks FLAG_NOT_TOUCHABLE and
     * its background is COLOR. Hidden means GONE slots, the flag set so touches pass through, and
     * background 0. imgDot is not checked.
     */
    private void assertShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        for (ImageView slot : new ImageView[] {service.imgRecent, service.imgHome, service.imgBack}) {
            assertEquals(visibility, slot.getVisibility());
        }
        int flags = ((WindowManager.LayoutParams) bar().getLayoutParams()).flags;
        assertEquals(!shown, (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(shown ? COLOR : 0, background(bar()));
    }

    private List<Integer> actions() {
        return shadowOf(service).getGlobalActionsPerformed();
    }

    /**
     * Moves the fake clock and runs tasks that fall due; 1.9 seconds becomes 1900 ms.
     */
    private void idleSeconds(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Builds a single-pointer event at x 10 with down time and event time both 0.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void startAddsBarAndStripWithSavedStyleAndColor() {
        start();

        assertEquals(2, windows().size());
        assertEquals(R.layout.navigation_bar, bar().getSourceLayoutResId());
        // The strip is a 20-pixel-high window.
        assertEquals(20, strip().getLayoutParams().height);
        assertEquals(R.drawable.ic_star_recent, icon(service.imgRecent));
        assertEquals(R.drawable.ic_star_home, icon(service.imgHome));
        assertEquals(R.drawable.ic_star_back, icon(service.imgBack));
        assertShown(true);
        // With timer 0, ten seconds pass and the bar is still shown, so 0 turns auto-hide off.
        idleSeconds(10);
        assertShown(true);
    }

    @Test
    public void unsetTypeStartsWithTheFirstStyle() {
        // With no saved type, the service falls back to list index 0, the s8 style.
        dbSharePreference.removeItem(NavigationBarConstant.NAVIGATION_TYPE);
        start();

        assertEquals(R.drawable.ic_s8_recent, icon(service.imgRecent));
        // The clicks produce back then recents, matching the icons of style 0 in their slots.
        service.imgBack.performClick();
        service.imgRecent.performClick();
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS), actions());
    }

    @Test
    public void buttonsPerformTheActionTheirIconShows() {
        start();

        service.imgHome.performClick();
        service.imgBack.performClick();
        service.imgRecent.performClick();
        // The dot records no global action, so only three actions are expected.
        service.imgDot.performClick();

        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS), actions());
    }

    @Test
    public void touchVibratesOnlyWhenSwitchedOnAndStillClicks() {
        start();
        // The first down comes with vibration off: zero milliseconds and no click, since no up
        // follows.
        touch(service.imgHome, MotionEvent.ACTION_DOWN, 10);
        assertEquals(0, shadowOf(service.getSystemService(Vibrator.class)).getMilliseconds());

        dbSharePreference.addBoolItem(NavigationBarConstant.VIBRATE_TOUCH, true);
        // The key message makes the service re-read the vibrate flag without a restart.
        send(NavigationBarConstant.VIBRATE_TOUCH);
        touch(service.imgHome, MotionEvent.ACTION_DOWN, 10);
        touch(service.imgHome, MotionEvent.ACTION_UP, 10);
        // The click fires from the up event; idling runs whatever the view posted so the action is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // One 50 ms vibration from the down, and exactly one HOME action from the down/up pair.
        assertEquals(50, shadowOf(service.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME), actions());
    }

    @Test
    public void barHidesAfterTheTimerAndTheStripBringsItBack() {
        // A 2-second timer: the bar is still shown at 1.9 s and hidden at 2.1 s.
        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 2);
        start();
        idleSeconds(1.9);
        assertShown(true);
        idleSeconds(0.2);
        assertShown(false);
        // The strip stays visible while the bar is hidden; it is the way back.
        assertEquals(View.VISIBLE, strip().getVisibility());

        // Down at y 15, then move to y 10, an upward drag of 5 pixels, shows the bar and restarts
        // the full 2-second timer.
        touch(strip(), MotionEvent.ACTION_DOWN, 15);
        touch(strip(), MotionEvent.ACTION_MOVE, 10);
        assertShown(true);
        idleSeconds(1.9);
        assertShown(true);
        idleSeconds(0.2);
        assertShown(false);
    }

    @Test
    public void stateMessageTurnsBarAndStripOffAndOn() {
        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 2);
        start();

        // Turning the bar off hides it and also removes the strip.
        dbSharePreference.addBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION, false);
        send(NavigationBarConstant.STATE_OF_NAVIGATION);
        idleSeconds(5);
        assertShown(false);
        assertEquals(View.GONE, strip().getVisibility());
        dbSharePreference.addBoolItem(NavigationBarConstant.VIBRATE_TOUCH, true);
        // Other key messages while off must not bring the bar back: vibrate leaves it hidden and a
        // type restyle keeps the slots GONE.
        send(NavigationBarConstant.VIBRATE_TOUCH);
        assertShown(false);
        send(NavigationBarConstant.NAVIGATION_TYPE);
        assertEquals(View.GONE, service.imgHome.getVisibility());

        dbSharePreference.addBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION, true);
        // Switching on shows the bar at once. Because the timer is still 2, the strip is visible
        // again after 2.1 s, and a down on it leaves the bar shown.
        send(NavigationBarConstant.STATE_OF_NAVIGATION);
        assertShown(true);
        idleSeconds(2.1);
        assertEquals(View.VISIBLE, strip().getVisibility());
        touch(strip(), MotionEvent.ACTION_DOWN, 15);
        assertShown(true);
    }

    @Test
    public void timerAndColorMessagesReReadTheirKey() {
        start();

        // A timer message takes effect on the running bar: 1 second now hides it by 1.1 s.
        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 1);
        send(NavigationBarConstant.TIMER_RADIUS);
        idleSeconds(1.1);
        assertShown(false);

        dbSharePreference.addIntItem(NavigationBarConstant.NAVIGATION_COLOR, 0xFF445566);
        // The color message repaints the bar immediately, with no clock advance needed.
        send(NavigationBarConstant.NAVIGATION_COLOR);
        assertEquals(0xFF445566, background(bar()));
    }

    @Test
    public void typeMessageRestylesButtonsAndSwapsTheirActions() {
        start();

        // Type 3 is the swapped star style: recent and back icons trade slots, and the back slot
        // gets the selection_buttonn background.
        dbSharePreference.addIntItem(NavigationBarConstant.NAVIGATION_TYPE, 3);
        send(NavigationBarConstant.NAVIGATION_TYPE);

        assertEquals(R.drawable.ic_star_back, icon(service.imgRecent));
        assertEquals(R.drawable.ic_star_home, icon(service.imgHome));
        assertEquals(R.drawable.ic_star_recent, icon(service.imgBack));
        assertEquals(R.drawable.selection_buttonn,
                shadowOf(service.imgBack.getBackground()).getCreatedFromResId());
        service.imgBack.performClick();
        service.imgRecent.performClick();
        // Actions follow the icons, not the slot names: the back slot now performs recents and the
        // recent slot performs back.
        assertEquals(Arrays.asList(GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_BACK), actions());
    }

    @Test
    public void eventsFromSystemWindowsHideTheBarOnlyWithAutoHide() {
        start();
        // With timer 0, a window-state event from systemui does not hide the bar.
        service.onAccessibilityEvent(event("com.android.systemui"));
        assertShown(true);

        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 60);
        send(NavigationBarConstant.TIMER_RADIUS);
        // With timer 60 set, an event from com.example.app leaves the bar shown. Each of the three
        // listed packages hides it, after a dot click has shown it again first.
        service.onAccessibilityEvent(event("com.example.app"));
        assertShown(true);
        for (String packageName : new String[] {"com.android.systemui", "com.android.inputmethod.latin", "com.android.contacts"}) {
            service.imgDot.performClick();
            assertShown(true);
            service.onAccessibilityEvent(event(packageName));
            assertShown(false);
        }
    }

    /**
     * A window-state-changed event carrying only the given package name.
     */
    private static AccessibilityEvent event(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        return event;
    }

    @Test
    public void destroyRemovesBothWindowsAndStopsTheTimer() {
        dbSharePreference.addIntItem(NavigationBarConstant.TIMER_RADIUS, 2);
        start();

        // Destroy removes both windows and leaves nothing scheduled on the main looper, so the
        // 2-second hide task is cancelled too.
        controller.destroy();

        assertEquals(0, windows().size());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Refuses every window, as Android does while the overlay permission is off. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class ShadowDeniedWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Fails every addView in the way the platform does when the window type is not
            // allowed.
            throw new WindowManager.BadTokenException("permission denied for window type");
        }
    }

    @Test
    @Config(shadows = ShadowDeniedWindowManager.class)
    public void deniedOverlayKeepsTheServiceAliveThroughTurnOffAndDestroy() {
        start();
        dbSharePreference.addBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION, false);
        send(NavigationBarConstant.STATE_OF_NAVIGATION);
        controller.destroy();

        assertEquals(0, windows().size());
    }
}
