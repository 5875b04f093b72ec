/*
 * Keeps a long-running Android service alive and runs sync and log-upload calls on a Timer thread,
 * first after 15 seconds and then every two minutes. Callers start it through QuitScheduledWork,
 * which uses startService below Android O and otherwise binds with auto-create. When it binds, it
 * uses the WorkBinder to reach the instance and promote it to a foreground service with a
 * minimum-importance notification. onDestroy cancels the timer and tries to bring the service back
 * by the same route, except on Android S and later. firstStart is set in onCreate and cleared on
 * the first onStartCommand, so the pre-O foreground setup runs once per instance.
 */
package btdownload.services.statistics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.download2.FixReporter;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.HomeActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.stats.DownloadHelper;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.download.stats.DownloadReporter;
import sync.SyncManager;

public class WorkService extends Service {
    private boolean firstStart;
    private Timer timer;
    /**
     * Guards scheduleTimer against scheduling a second task; onDestroy clears it together with
     * timer.
     */
    private boolean scheduled = false;
    private boolean running = false;

    private Timer foregroundTimer;
    /**
     * One binder per instance, handed to every client that binds.
     */
    private final WorkBinder mBinder = new WorkBinder();

    public class WorkBinder extends Binder {

        /**
         * Held weakly so a client still holding the binder does not keep a destroyed instance from
         * being collected; getService then returns null.
         */
        private WeakReference<WorkService> serviceRef;

        public WorkService getService() {
            return serviceRef == null ? null : serviceRef.get();
        }

        public void setService(WorkService service) {
            serviceRef = new WeakReference<>(service);
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // The instance is recorded on each bind so that clients in onServiceConnected can call
        // back into this service.
        mBinder.setService(this);
        return mBinder;

    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.firstStart = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduled = false;

        // Stop the periodic work first so no task keeps running for a destroyed instance.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
        if (foregroundTimer != null) {
            foregroundTimer.cancel();
            foregroundTimer = null;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);

        int version = Build.VERSION.SDK_INT;

        // Bring the service back up after it was destroyed
        if (version < Build.VERSION_CODES.O) {
            // Below O a plain startService is used to restart; any failure is ignored.
            try {
                Intent intent = new Intent(this, WorkService.class);
                startService(intent);
            } catch (Exception e) {
            }
        } else if (version < Build.VERSION_CODES.S) {
            // From O up to, but not including, S, binding with BIND_AUTO_CREATE creates a fresh
            // instance, which is promoted to foreground once connected. On S and later nothing
            // restarts the service.
            Intent intent = new Intent(getApplicationContext(), WorkService.class);
            getApplicationContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        if (service instanceof WorkService.WorkBinder) {
                            WorkBinder fgService = (WorkService.WorkBinder) service;
                            WorkService serviceInstance = fgService.getService();
                            if (serviceInstance != null) {
                                serviceInstance.startForegroundNotification();
                            }
                        }
                        // Unbinding right away makes the bind a one-shot trigger; the instance
                        // keeps running because startForegroundNotification started it.
                        HappyApplication.getContext().unbindService(this);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Runs only on the first start, only below O, and not where the DeviceUtils check on
            // the next line returns true.
            if (firstStart && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (!DeviceUtils.isLenovoAndroid6()) {
                    // Goes foreground under id 1024 with an empty notification, then starts
                    // InnerService, which uses the same id.
                    startForeground(1024, new Notification());
                    Intent innerIntent = new Intent(this, InnerService.class);
                    startService(innerIntent);
                }
            }
            firstStart = false;
            // Called on every start, since scheduleTimer returns early once a task is scheduled.
            // Exceptions from the setup are swallowed, so a start always returns the default
            // Service result.
            scheduleTimer();
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Schedules runPeriodicTasks on the Timer's own background thread, first after 15000 ms and
     * then every 120000 ms. A call made while scheduled is true and timer is set does nothing.
     */
    private void scheduleTimer() {
        if (scheduled && timer != null) {
            return;
        }
        scheduled = true;
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runPeriodicTasks();
            }
        }, 15000, 120000);
    }

    /**
     * Runs on the Timer thread, not the main thread, and does nothing unless
     * AppSettings.getUploadLogLevel() returns exactly 10. SyncManager.sync is also gated on native
     * library support, while the three upload calls run in this order regardless.
     */
    private void runPeriodicTasks() {
        if (AppSettings.getUploadLogLevel() == 10) {
            if (DeviceUtils.isNativeLibSupported()) {
                SyncManager.sync();
            }
            DownloadReporter.uploadPendingLogs();
            FixReporter.uploadLogsIfNeeded();
            DownloadHelper.uploadPendingErrorLogs();
        }
    }

    /**
     * Starts the service below O. From O on, it binds with auto-create so an instance exists,
     * promotes it to foreground through the binder, then unbinds. Failures are printed rather than
     * passed to the caller.
     */
    public static void QuitScheduledWork() {
        Context context = HappyApplication.getContext();
        Intent intent = new Intent(context, WorkService.class);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(intent);
            } else {

                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            if (service instanceof WorkBinder) {
                                WorkBinder fgService = (WorkBinder) service;
                                WorkService serviceInstance = fgService.getService();
                                if (serviceInstance != null) {
                                    serviceInstance.startForegroundNotification();
                                }
                            }
                            HappyApplication.getContext().unbindService(this);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Started from the pre-O path in onStartCommand, it enters and leaves foreground under the
     * same id 1024, removing its notification, then stops itself at once. It does not support
     * binding.
     */
    public static class InnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1024, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Acts only on O and later. It requests a foreground start of this same service and then calls
     * startForeground right after creating the badge-free, minimum-importance channel; recreating
     * an existing channel id only updates it. If the NotificationManager is null, startForeground
     * is not called.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, new Intent(this, WorkService.class));
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel("com.evdabex.apk_work", "EvdaBex Work Status", NotificationManager.IMPORTANCE_MIN);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
                startForeground(1024, buildNotification());
            }
        }

    }


    /**
     * Builds the foreground notification. Tapping it opens HomeActivity, and its action opens
     * HomeActivity with the boolean extra entersetting set to true.
     */
    private Notification buildNotification() {
        Intent intent = new Intent();
        int flags;
        PendingIntent pendingIntent;
        PendingIntent settingsPendingIntent = null;


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(HappyApplication.getContext(), HomeActivity.class);
        flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Distinct request codes 10086 and 10087 keep the two PendingIntents separate, because
        // they target the same activity and differ only in an extra, which PendingIntent matching
        // ignores. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        pendingIntent = PendingIntent.getActivity(HappyApplication.getContext(),
                10086, intent, flags);

        Intent settingIntent = new Intent();
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        settingIntent.setClass(HappyApplication.getContext(), HomeActivity.class);
        settingIntent.putExtra("entersetting", true);
        flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        settingsPendingIntent = PendingIntent.getActivity(HappyApplication.getContext(),
                10087, settingIntent, flags);



        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.service_message));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this must match the channel id created in
            // startForegroundNotification.
            builder.setChannelId("com.evdabex.apk_work");
        }
        // Icon-based actions need M; below M neither the action nor the content intent is set, so
        // tapping the notification does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = Icon.createWithResource(HappyApplication.getContext(), R.drawable.icon);
            Notification.Action action = new Notification.Action.Builder(
                    icon,
                    getResources().getString(R.string.menuoption_action_mainactivity_settings),
                    settingsPendingIntent).build();
            builder.addAction(action);
            builder.setContentIntent(pendingIntent);
        }


        return builder.build();
    }


}
