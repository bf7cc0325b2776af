/*
 * Runs as an accessibility service that draws its own navigation bar as two overlay windows: a bar
 * with home, back and recent buttons, and a 20-px strip beneath it. Button clicks call
 * performGlobalAction, and the chosen style's type decides what the back and recent slots do. A
 * CountDownTimer hides the bar after mTimerShow seconds by making its window untouchable and its
 * buttons gone. Touches or an upward swipe on the strip, clicks and settings messages bring it
 * back. onCreate loads the settings, the first start command builds the windows, and later start
 * commands carry an EXTRA_MSG naming the one setting to reread.
 */
package studio.dorvedor.navigationbar.common;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import studio.dorvedor.navigationbar.R;

/**
 * Acts as the click and touch listener for the buttons; onClick tells them apart by view id, while
 * onTouch treats them alike.
 */
public class NavigationBarService extends AccessibilityService implements View.OnClickListener, View.OnTouchListener {

    private WindowManager windowManager;
    private LinearLayout navigationBarView, viewBottom;
    LayoutInflater inflater;

    ImageView imgHome, imgRecent, imgBack, imgDot;

    /**
     * Seconds before the bar hides; 0 keeps it shown, and an unset value reads as -1.
     */
    int mTimerShow;
    private String sMsg = "";
    DBSharePreference dbSharePreference;

    /**
     * Boxed Boolean that onTouch unboxes, so it must be loaded (getInitData in onCreate) before
     * any button is touched.
     */
    private Boolean isVibrate;
    /**
     * Index into listNavigation that chooses the icon set and the button order; it is clamped to
     * at least 0.
     */
    int type;
    /**
     * showNavigation and hideNavigationView replace this on each call; only the latest instance is
     * handed to the window manager.
     */
    WindowManager.LayoutParams params;
    private Point szWindow = new Point();
    /**
     * At most one hide countdown is meant to run: handleStart and showNavigation, the only callers
     * of hideNavigation, cancel the old one first.
     */
    CountDownTimer countDownTimerHide;
    ArrayList<NavigationModel> listNavigation;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every touch event on a button, including the down and the up of one tap, so a
        // single tap can vibrate more than once.
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
        // Returning false leaves the event unconsumed, so the button still receives its click and
        // onClick runs.
        return false;
    }

    /**
     * Touch handler for the bottom strip that shows the bar after an upward move of more than
     * MIN_DISTANCE pixels.
     */
    public class SwipeListener implements View.OnTouchListener {
        int MIN_DISTANCE = 3;
        View v;
        public SwipeListener(View v) {
            this.v = v;
        }

        float y1, y2, downY, upY, downX, upX;
        public boolean onTouch(View v, MotionEvent event) {
            this.v = v;
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // With a positive timer, any touch on the strip shows the bar and restarts its
            // countdown before the swipe test runs.
            if (mTimerShow > 0) {
                showNavigation();
            }
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    y2 = event.getY();
                    // Screen y grows downward, so y2 at or above y1 on screen means an upward
                    // move. Example: down at y=15 and a move to y=10 is a 5-px rise, above 3, so
                    // the bar shows; a move to y=13 is ignored.
                    if ((Math.abs(y2-y1) > MIN_DISTANCE)) {
                        if ((y2 <= y1)) {
                            showNavigation();
                        }
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which the view needs in order to receive the
            // following move events.
            return true;
        }

        public void onLeftToRightSwipe() {
            Toast.makeText(v.getContext(), "left to right=", Toast.LENGTH_LONG).show();
        }

        public void onRightToLeftSwipe() {
            Toast.makeText(v.getContext(), "right to left =", Toast.LENGTH_LONG).show();
        }

        public void onTopToBottomSwipe() {
            Toast.makeText(v.getContext(), "top to bottom", Toast.LENGTH_SHORT).show();
        }

        public void onBottomToTopSwipe() {
            Toast.makeText(v.getContext(), "bottom to top", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(Utils.LogTag, "Service.onCreate()");
        dbSharePreference = new DBSharePreference(this);
        // Settings are loaded here, before any start command, so handleStart and the click path
        // can index listNavigation.
        getInitData();
    }

    void getInitData() {
        // An unset type reads as -1 and selects the first style.
        type = Math.max(0, dbSharePreference.getIntItem(NavigationBarConstant.NAVIGATION_TYPE));
        mTimerShow = dbSharePreference.getIntItem(NavigationBarConstant.TIMER_RADIUS);
        isVibrate = dbSharePreference.getBoolItem(NavigationBarConstant.VIBRATE_TOUCH);

        listNavigation = NavigationBarConstant.getInstance().getNavigationList();
    }

    /**
     * Inflates the bar and the 20-px bottom strip and adds both as overlay windows. A denied
     * overlay permission throws BadTokenException or SecurityException, which is logged and
     * skipped, and leaves the view without a parent.
     */
    private void handleStart() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        navigationBarView = (LinearLayout) inflater.inflate(R.layout.navigation_bar, null);
        imgHome = navigationBarView.findViewById(R.id.imgHome);
        imgDot = navigationBarView.findViewById(R.id.imgDot);
        imgRecent = navigationBarView.findViewById(R.id.imgRecent);
        imgBack = navigationBarView.findViewById(R.id.imgBack);

        // Guards the index, and the catch covers the resource lookups inside. srcItem1 goes to the
        // recent slot and srcItem3 to the back slot, matching the swap in onClick.
        if ((listNavigation != null) && (type < listNavigation.size())) {
            try{
                // An unset color reads as -1, which as an ARGB int is opaque white.
                navigationBarView.setBackgroundColor(dbSharePreference.getIntItem(NavigationBarConstant.NAVIGATION_COLOR));
                imgRecent.setBackgroundResource(listNavigation.get(type).getColorSelection());
                imgBack.setBackgroundResource(listNavigation.get(type).getColorSelection());
                imgHome.setBackgroundResource(listNavigation.get(type).getColorSelection());
                imgRecent.setImageResource(listNavigation.get(type).getSrcItem1());
                imgBack.setImageResource(listNavigation.get(type).getSrcItem3());
                imgHome.setImageResource(listNavigation.get(type).getSrcItem2());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        szWindow.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());

         params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        try {
            windowManager.addView(navigationBarView, params);
        } catch (SecurityException | WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

        // Add bottom View
        viewBottom = (LinearLayout) inflater.inflate(R.layout.view_bottom, null);
        WindowManager.LayoutParams prm = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                20,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        prm.gravity = Gravity.BOTTOM | Gravity.CENTER;
        prm.x = 0;
        prm.y = 0;

        try {
            windowManager.addView(viewBottom, prm);
        } catch (SecurityException | WindowManager.BadTokenException e) {
            e.printStackTrace();
        }


        // Changes only the stored params object; the bar window keeps its bottom placement, since
        // showNavigation and hideNavigationView build new params before each update.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        imgHome.setOnClickListener(this);
        imgHome.setOnTouchListener(this);
        imgRecent.setOnClickListener(this);
        imgRecent.setOnTouchListener(this);
        imgBack.setOnClickListener(this);
        imgBack.setOnTouchListener(this);
        imgDot.setOnClickListener(this);

        // A timer may already exist, for example from a settings branch of onStartCommand that ran
        // before this call; cancelling it leaves a single countdown.
        if (countDownTimerHide != null) {
            countDownTimerHide.cancel();
        }

        // With mTimerShow 0, no countdown starts and the bar stays up.
        if(mTimerShow != 0) {
            hideNavigation();
        }

        viewBottom.setOnTouchListener(new SwipeListener(viewBottom));
    }

    /**
     * Makes the bar touchable again by updating its window with params that lack
     * FLAG_NOT_TOUCHABLE, shows the three buttons, restores the stored color, then restarts the
     * hide countdown.
     */
    void showNavigation() {

        try {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            if(windowManager != null) {
                // updateViewLayout fails for a bar that was never added; the outer catch logs it,
                // and the rest of the method, including the countdown restart, is skipped.
                windowManager.updateViewLayout(navigationBarView, params);
            }

            if ((navigationBarView != null) && (imgRecent != null)
                    && (imgHome != null) && (imgBack != null)) {
                Log.d(Utils.LogTag, "**********Show Navigation**********");
                if (type < listNavigation.size()) {
                    navigationBarView.setBackgroundColor(dbSharePreference.getIntItem(NavigationBarConstant.NAVIGATION_COLOR));
                }

                navigationBarView.setClickable(false);
                imgRecent.setVisibility(View.VISIBLE);
                imgHome.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
            }

            // Cancelling first makes each call restart the countdown from the full time. Example:
            // with mTimerShow 5, a show at second 3 of a countdown hides the bar 5 s after this
            // call, not 2 s.
            if (countDownTimerHide != null) {
                countDownTimerHide.cancel();
            }

            if (mTimerShow != 0) {
                hideNavigation();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE lets touches pass through the bar window, and the gone buttons shrink its
     * WRAP_CONTENT height; the background becomes the transparent color resource.
     */
    void hideNavigationView() {

        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        // The parent check skips the update when the bar was never added, since this method has no
        // catch of its own; the timer and accessibility callers wrap it in one.
        if(windowManager != null && navigationBarView.getParent() != null) {
            windowManager.updateViewLayout(navigationBarView, params);
        }

        if ((navigationBarView != null) && (imgRecent != null) && (imgHome != null) && (imgBack != null)) {
            Log.d(Utils.LogTag, "**********Hide Navigation**********");
            navigationBarView.setClickable(true);
            navigationBarView.setBackgroundResource(R.color.colorTransperent);
            imgRecent.setVisibility(View.GONE);
            imgHome.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);
        }

    }

    void hideNavigation() {
        // Example: mTimerShow 5 gives a 5000 ms countdown; onTick runs every 100 ms and does
        // nothing, and onFinish hides the bar.
        countDownTimerHide = new CountDownTimer(mTimerShow * 1000, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    hideNavigationView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Called when the stored state turns false; hiding the strip also removes the swipe path that
     * would show the bar again.
     */
    void turnOffView() {
        Log.d(Utils.LogTag, "**********Turn OFF View**********");
        hideNavigationView();
        if(viewBottom != null) {
            viewBottom.setVisibility(View.GONE);
        }
    }

    void turnOnView() {
        Log.d(Utils.LogTag, "**********Turn On View**********");
        showNavigation();
        if(viewBottom != null) {
            viewBottom.setVisibility(View.VISIBLE);
        }
    }

    void Home() {
        performGlobalAction(GLOBAL_ACTION_HOME);
    }

    void Recent() {
        performGlobalAction(GLOBAL_ACTION_RECENTS);
    }

    void Back() {
        performGlobalAction(GLOBAL_ACTION_BACK);
    }

    @Override
    public void onClick(View view) {

        // Once any countdown has been created, each click reshows the bar and restarts the
        // countdown through showNavigation.
        if (countDownTimerHide != null) {
            countDownTimerHide.cancel();
            showNavigation();
        }

        switch (view.getId()) {
            case R.id.imgHome:
                Log.d("PVS", "Home Icon");
                Home();
                break;
            case R.id.imgBack:
                Log.d("PVS", "Home Icon");
                if (listNavigation != null && (type < listNavigation.size())) {
                    try{
                        // Type 1 styles show the back icon in this slot and type 2 styles show the
                        // recent icon, so the action follows the icon. Example: type index 3
                        // (Star, type 2) makes this slot open recents.
                        if (listNavigation.get(type).getType() == 1) {
                            Back();
                        } else {
                            Recent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imgRecent:
                // Mirror of the back slot: type 1 opens recents and type 2 goes back.
                if (listNavigation != null && type < listNavigation.size()) {
                    try{
                        if (listNavigation.get(type).getType() == 1) {
                            Recent();
                        } else {
                            Back();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stays true unless a STATE_OF_NAVIGATION message finds the stored state false; a null
        // intent or any other message leaves it true.
        boolean bState = true;
        if (intent != null){
            Bundle bundle = intent.getExtras();
            String msg = "";

            if (bundle != null) {
                msg = bundle.getString(NavigationBarConstant.EXTRA_MSG);
            }

            if (msg.equals(NavigationBarConstant.STATE_OF_NAVIGATION)) {

                bState = dbSharePreference.getBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION);
                Log.d(Utils.LogTag, "State=" + bState);
                if (bState) {
                    turnOnView();
                } else {
                    if (countDownTimerHide != null) {
                        countDownTimerHide.cancel();
                    }
                    turnOffView();
                }
            }

            if(msg.equals(NavigationBarConstant.TIMER_RADIUS)) {
                // The new duration takes effect through showNavigation, which restarts the
                // countdown; with the bar off, it applies at the next show.
                mTimerShow = dbSharePreference.getIntItem(NavigationBarConstant.TIMER_RADIUS);
                if (dbSharePreference.getBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION)) {
                    showNavigation();
                }
            }

            if (msg.equals(NavigationBarConstant.VIBRATE_TOUCH)) {
                isVibrate = dbSharePreference.getBoolItem(NavigationBarConstant.VIBRATE_TOUCH);
                if (dbSharePreference.getBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION)) {
                    showNavigation();
                }
            }

            if (msg.equals(NavigationBarConstant.NAVIGATION_COLOR)) {
                try{
                    if (navigationBarView != null) {
                        navigationBarView.setBackgroundColor(dbSharePreference.getIntItem(NavigationBarConstant.NAVIGATION_COLOR));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (msg.equals(NavigationBarConstant.NAVIGATION_TYPE)) {
                if (countDownTimerHide != null) {
                    countDownTimerHide.cancel();
                }
                // A bar that is switched on is shown before the new type is read, so the reload
                // below lands on visible buttons.
                if (dbSharePreference.getBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION)) {
                    showNavigation();
                }

                // Clamped as in getInitData, so an unset type selects index 0.
                type = Math.max(0, dbSharePreference.getIntItem(NavigationBarConstant.NAVIGATION_TYPE));
                try{
                    if ((listNavigation != null) && (type < listNavigation.size())) {
                        imgRecent.setBackgroundResource(listNavigation.get(type).getColorSelection());
                        imgBack.setBackgroundResource(listNavigation.get(type).getColorSelection());
                        imgHome.setBackgroundResource(listNavigation.get(type).getColorSelection());
                        imgRecent.setImageResource(listNavigation.get(type).getSrcItem1());
                        imgBack.setImageResource(listNavigation.get(type).getSrcItem3());
                        imgHome.setImageResource(listNavigation.get(type).getSrcItem2());
                        navigationBarView.setBackgroundColor(dbSharePreference.getIntItem(NavigationBarConstant.NAVIGATION_COLOR));
                    }
                    navigationBarView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(Utils.LogTag, "=====Intent IS NULL===========");
        }

        // startId 1 is the first start of this service instance, and only it builds the overlay
        // windows, and only when bState is true. Later commands adjust the existing views and
        // return START_NOT_STICKY.
        if (startId == 1) { // Start Service
            Log.d(Utils.LogTag, "=====START_STICKY===========");
            if (bState) {
                handleStart();
            }
            return super.onStartCommand(intent, flags, startId);
        } else {
            Log.d(Utils.LogTag, "=====START_NOT_STICKY===========");
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled before the views are removed so that a pending onFinish does not update a
        // removed window.
        if (countDownTimerHide != null) {
            countDownTimerHide.cancel();
        }
        // Only attached views are removed; removeView on a view that was never added would fail.
        if (navigationBarView != null && navigationBarView.getParent() != null) {
            windowManager.removeView(navigationBarView);
        }
        if (viewBottom != null && viewBottom.getParent() != null) {
            windowManager.removeView(viewBottom);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        try {
            // A null package name throws here and is only logged by the catch.
            String eventStr = event.getPackageName().toString();
            // Events from packages whose names contain these substrings hide the bar at once,
            // without waiting for the countdown, but only when a timer is set.
            if (eventStr.contains("systemui") || eventStr.contains("input")
                    || eventStr.contains("contacts")) {
                if(mTimerShow != 0) {
                    hideNavigationView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterrupt() {

    }
}
