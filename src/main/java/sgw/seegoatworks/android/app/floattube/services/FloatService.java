/*
 * Started service that passes each start intent to a RequestHandler created on first use. When the
 * handler reports success, the service puts itself in the foreground with a notification that
 * opens the search screen. It keeps only the latest start id, and clients cannot bind to it.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;

public class FloatService extends Service {
    private static final Class[] mStartForegroundSignature = new Class[] {
            int.class, Notification.class};

    /**
     * Reused for every call made through reflection.
     */
    private Object[] mStartForegroundArgs = new Object[2];
    private Method mStartForeground;

    private RequestHandler requestHandler;
    private Context context;
    private int previousStartId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        try {
            // When the lookup fails the field stays null, and startForegroundCompat then calls
            // startForeground directly.
            mStartForeground = getClass().getMethod("StartForeground",
                    mStartForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStartForeground = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(previousStartId > 0) {
            // stopSelf with an older id does not stop the service once a newer start has been
            // delivered, so this only ends the earlier request.
            stopSelf(previousStartId);
        }
        previousStartId = startId;

        if(requestHandler == null) {
            requestHandler = new RequestHandler(context);
        }
        boolean result = requestHandler.request(intent);
        if(result) {
            setNotification();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification when the service ends.
        stopForeground(true);
    }

    public void destroy() {
        // Uses the latest start id, so the service stops unless another start arrives after this
        // call.
        stopSelf(previousStartId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void setNotification() {
        CharSequence text = getText(R.string.app_name);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SearchActivity.class), 0);

        // The notification id is the app name resource id, so each call replaces the same
        // notification.
        Notification notification = new Notification(R.drawable.ic_launcher, text,
                System.currentTimeMillis());
        notification.setLatestEventInfo(this, text,
                "floating youtube", contentIntent);
        startForegroundCompat(R.string.app_name, notification);
    }

    void startForegroundCompat(int id, Notification notification) {
        // Use the method found by reflection if there is one.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            try {
                mStartForeground.invoke(this, mStartForegroundArgs);
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
            return;
        }

        startForeground(id, notification);
    }
}
