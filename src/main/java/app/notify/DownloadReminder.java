/*
 * Shows a notification that suggests the user download an app identified by a package id.
 * fetchModInfo starts FetchModTask on a parallel pool, and its background step first checks the
 * local download database. Only for an unknown package does it post the device id, app version and
 * a stamp to the server; a status 1 reply becomes an EvdaBex bean that onPostExecute passes to
 * showDownloadReminder on the main thread. A package already recorded locally is instead handed to
 * ApkFetcher as its expansion APK file, and no notification appears.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import com.bumptech.glide.request.transition.Transition;

import app.stats.ServerUrls;

import org.json.JSONObject;

import apkfile.ApkFetcher;

import com.bumptech.glide.Glide;
import app.util3.DeviceUtils;

import app.codec.StringCodec;

import app.ads3.AdFetcher;

import downloadstore.DownloadDatabase;


//您需要下载的app消息提醒
public class DownloadReminder {

    /**
     * Builds a custom RemoteViews notification whose tap opens APPMainActivity with the bean
     * stored under "hotapp" inside the extra "bundle". Intent extras are not part of PendingIntent
     * matching, so with the fixed request code 1 every reminder maps to the same PendingIntent.
     * Whether its extras are replaced depends on the flags DeviceUtils returns.
     */
    public static void showDownloadReminder(Context context, EvdaBex appbean){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Intent broadcastIntent = new Intent(context, APPMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("hotapp", appbean);
            broadcastIntent.putExtra("bundle", bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, broadcastIntent, DeviceUtils.getPendingIntentFlags());
            int layoutId;
            layoutId = R.layout.notification_custom_normal;
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            Date date = new Date();
            // Shows the current time in the device locale's short time format, such as 3:07 PM.
            DateFormat mediumDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            String text = mediumDateFormat.format(date);
            remoteViews.setTextViewText(R.id.tvtime,  text);
            remoteViews.setTextViewText(R.id.tvname, "Need "+appbean.getAppname()+" ?");
            remoteViews.setTextViewText(R.id.tvdes,"Download "+appbean.getAppname()+" on EvdaBex.");

            // Hides the status area of the layout, which this reminder does not fill.
            remoteViews.setViewVisibility(R.id.layout_change_status, View.GONE);

            String CHANNEL_ID = "com.evdabex.apk_notfication_N";// The id of the channel.
            CharSequence name = "Download Reminder";// The user-visible name of the channel.
           final NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
            // Channels exist only from Android 8.0. Creating one with an id that is already
            // registered leaves the existing channel in place, so repeating the call on every
            // reminder adds no second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID,
                        name,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(CHANNEL_ID);
            }
            builder.setContent(remoteViews)
                         .setContentIntent(pendingIntent)
                         .setTicker(name)
                         .setOngoing(false)
                         .setAutoCancel(true);
            try {
                builder.setSmallIcon(2131165733);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Glide loads the icon asynchronously. The callback writes the bitmap into the same
            // RemoteViews and re-posts with id 100874, so the icon-less notification posted below
            // is replaced in place. If loading fails this callback never runs, and the first
            // notification stays without an icon.
            Glide.with(context)
                    .load(appbean.getIcon())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                            remoteViews.setImageViewBitmap(R.id.icon, DeviceUtils.drawableToBitmap(resource));
                            if (notificationManager != null) {
                                notificationManager.notify(100874, builder.build());
                            }
                        }
                    });
            // Posts right away so the reminder appears before the icon arrives, or without it.
            notificationManager.notify(100874, builder.build());
        }
    }

    /**
     * Takes the package id as params[0] and yields the bean to show. It yields null when the
     * package is known locally, when the server status is not 1, or when any step throws.
     */
    private static class FetchModTask extends AsyncTask<String, String, EvdaBex> {
        @Override
        protected EvdaBex doInBackground(String... params) {
            try {
                //如果本地已经下载该app，就不向服务器查询信息
                String packageName = params[0];
                DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByPackageOrOriginal(packageName);
                if(downloadInfo == null){
                    String packagevalues = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());
                    String stamp = DeviceUtils.getStamp();
                    String appurl = ServerUrls.buildSubdomainUrl("app")+ ServerUrls.productInfoPath;
                    // The product lookup is a form POST, and the reply body must go through
                    // StringCodec.decodeText before it parses as JSON.
                    okhttp3.Response response = OkHttpUtils.post()
                            .url(appurl)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                            .addParams("uid", packagevalues)
                            .addParams("stamp", stamp)
                            .addParams("url_id", packageName)
                            .build()
                            .execute();

                    String newresult = StringCodec.decodeText(response.body().string());
                    JSONObject obj = new JSONObject(newresult);
                    int status= obj.getInt("status");
                    if(status == 1){
                        JSONObject the_appinfo = obj.getJSONObject("the_pdt");
                        String id_url = the_appinfo.getString("url_id");
                        String name = the_appinfo.getString("title");
                        // url_id, title, author_id, icon and size are read with getString, so a
                        // reply missing any of them throws, ends in the catch below and shows
                        // nothing. author and rating use optString and fall back to an empty
                        // string. The author_id value itself is not kept.
                        the_appinfo.getString("author_id");
                        String icon = the_appinfo.getString("icon");
                        String rawsize = the_appinfo.getString("size");
                        String author = the_appinfo.optString("author");
                        String rating = the_appinfo.optString("rating");
                        if (!icon.contains("http")) {
                            icon= "http:" + icon;
                        }
                        EvdaBex hotapp = new EvdaBex();
                        hotapp.setPackagename(id_url);
                        // The displayed name gets " Mod" appended, so "Foo" becomes "Foo Mod".
                        hotapp.setAppname(name+" Mod");
                        hotapp.setIcon(icon);
                        hotapp.setRating(rating);
                        hotapp.setAuthor(author);
                        hotapp.setSize(rawsize);
                        return hotapp;
                    }else if(status == -20){
                        // Status -20 asks for a server time resync (AdFetcher.refreshIfNewDay) and shows no reminder.
                        AdFetcher.refreshIfNewDay();
                    }
                } else {
                    // For a package already in the download database, the path comes from its
                    // stored mod JSON; a null path skips the hand-off.
                    String apkpath = DeviceUtils.getExpansionApkPath(downloadInfo.getModjson());
                    if (apkpath != null) {
                        File file = new File(apkpath);
                        ApkFetcher.handleApkFile(file);
                    }
                }
            } catch (Exception e) {
                // Every failure is printed and swallowed, and the null result then suppresses the
                // notification.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EvdaBex hModInfo) {
            super.onPostExecute(hModInfo);
            if(hModInfo != null){
                showDownloadReminder(HappyApplication.getContext(), hModInfo);
            }
        }
    }

    /**
     * executeOnExecutor with THREAD_POOL_EXECUTOR lets several lookups run at once instead of
     * queuing on AsyncTask's default serial executor.
     */
    public static void fetchModInfo(String id_url){
        new FetchModTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id_url);
    }
}
