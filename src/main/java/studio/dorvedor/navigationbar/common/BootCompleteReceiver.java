/*
 * Reacts to a broadcast by restoring the overlay bar's on/off state: when the stored
 * STATE_OF_NAVIGATION flag is true it starts NavigationBarService, otherwise it cancels
 * notification 101.
 */
package studio.dorvedor.navigationbar.common;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {

        this.mContext = context;
        DBSharePreference dbSharePreference = new DBSharePreference(context);

        // A missing key reads as false, so a fresh install takes the cancel path.
        Boolean bState = dbSharePreference.getBoolItem(NavigationBarConstant.STATE_OF_NAVIGATION);
        if(bState) {
            Intent it = new Intent(context, NavigationBarService.class);
            context.startService(it);
        } else {
            cancelNotification();
        }
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService (Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(101);
    }
}
