/*
 * Runs a user-confirmed download through three dialogs. startTeldeVia stores the download
 * parameters in fields and shows a tips dialog; choosing download calls onProceed and opens
 * FixProgressDialog. That dialog starts the download through DownloadManager and relays progress,
 * success and failure, and success then shows CancelDialog. Cancelling from either dialog reports
 * onCancelled with CANCEL_TIPS_KEY or CANCEL_PROGRESS_KEY, while resume reuses the same fields but
 * starts a download directly, with no dialogs and no listener. Callbacks cast context to Activity
 * and skip their dialog work once the activity is finishing or no longer alive.
 */
package app.teldevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;

import app.download2.DownloadManager;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.download2.DownloadCallback;
import app.source.DownloadSource;

public class TeldeViaController {
    /**
     * Must be an Activity because the dialog callbacks cast it; only startTeldeVia sets it.
     */
    Context context;
    TeldeViaListener listener;
    public String packageName;
    public String version;
    public String outputPath;
    public String resourceId;
    public String resourceUrl;
    private String fileName;
    private String appId;
    private String fileHash;
    /**
     * Passed to onCancelled to tell which dialog was declined, the tips dialog or the progress
     * dialog.
     */
    public static String CANCEL_TIPS_KEY = "fix_cancel_tips";
    public static String CANCEL_PROGRESS_KEY = "fix_cancel_progress";
    private void showTipsDialog() {
        try {
            final BigFileDownloader d = new BigFileDownloader(context);
            d.setCanceledOnTouchOutside(false);
            d.show();
            // Looked up after show(), because the dialog's views exist only once it has been
            // created.
            final TextView downloadTV = (TextView) d.findViewById(R.id.bigfiledialog_download);
            final TextView cancelTV = (TextView) d.findViewById(R.id.bigfiledialog_cancel);
            // Both Chinese settings get the same label; other languages keep the layout's text.
            if("zh".equals(AppSettings.getSwitchLanguage(HappyApplication.getContext()))){
                cancelTV.setText("不用了");
            }else if("zh-TW".equals(AppSettings.getSwitchLanguage(HappyApplication.getContext()))){
                cancelTV.setText("不用了");
            }

            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            d.dismiss();
                            if (listener != null) {
                                listener.onCancelled(CANCEL_TIPS_KEY);
                            }

                        }
                    }
                }
            });
            downloadTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            // onProceed fires before the tips dialog closes and before the
                            // progress dialog, and with it the download, starts.
                            if (listener != null) {
                                listener.onProceed();
                            }
                            d.dismiss();
                            showProgressDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCancelDialog() {
        try {
            Dialog d = new CancelDialog(this.context);
            d.setCanceledOnTouchOutside(false);
            d.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show() must come before setPercent or cancelButton is touched, because FixProgressDialog
     * assigns its views in onCreate.
     */
    private void showProgressDialog() {
        try {
            final FixProgressDialog d = new FixProgressDialog(this.context);
            d.setCanceledOnTouchOutside(false);
            d.show();
            // The download parameters come from the fields that startTeldeVia set; progress and
            // results arrive through the callback below.
            DownloadManager.getInstance().startDownloadWithCallback(this.resourceId, this.resourceUrl, null,fileName, this.outputPath, appId, this.version, this.packageName, this.fileHash, new DownloadCallback() {
                @Override
                public void onSuccess(DownloadSource downloadSource) {
                    if (context != null) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            // On success the progress dialog is replaced by CancelDialog before
                            // the listener sees the result.
                            d.dismiss();
                            showCancelDialog();
                            if (listener != null) {
                                listener.onComplete(downloadSource);
                            }

                        }
                    }
                }

                @Override
                public void onFailure(DownloadSource downloadSource) {
                    // Failure notifies the listener twice, onFailure then onError with the same
                    // source, and only when the activity is alive; the dialog closes after both
                    // listener calls.
                    if(context != null && DeviceUtils.isActivityAlive((Activity)context)) {
                        if (listener != null) {
                            listener.onFailure(downloadSource);
                            listener.onError(downloadSource);
                        }
                        d.dismiss();
                    }

                }

                @Override
                public void onProgress(double v) {
                    if (context != null) {

                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            // The value is a fraction of one, which setPercent scales to a
                            // percentage.
                            d.setPercent(v);
                        }
                    }
                }
            });
            d.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancelAll runs before the activity check, so downloads stop even when the
                    // activity is finishing, and the call is not limited to this resourceId.
                    DownloadManager.getInstance().cancelAll();
                    if (context != null) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            d.dismiss();
                            if (listener != null) {
                                listener.onCancelled(CANCEL_PROGRESS_KEY);
                            }

                        }
                    }

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the parameters and starts the download directly with a notification id. No dialog is
     * shown, the listener and context are left untouched, and the final callback argument is null,
     * so nothing reports back here; exceptions are printed and swallowed.
     */
    public void resume(String resourceId, String resourceUrl, DownloadInfo info, String fileName, String outputPath, String appId, String version
            , String packageName, String fileHash, String msg, int notificationId) {
        try {
            this.fileName = fileName;
            this.outputPath = outputPath;
            this.appId = appId;
            this.packageName = packageName;
            this.version = version;
            this.fileHash = fileHash;
            this.resourceId = resourceId;
            this.resourceUrl = resourceUrl;
            DownloadManager.getInstance().startDownload(resourceId, resourceUrl, notificationId, info, true, msg, this.fileName, this.outputPath, this.appId, this.version, this.packageName, this.fileHash, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTeldeVia(String resourceId, String resourceUrl, Context ctx, String fileName, String fileOutput, String appId, String version, String packageName, String fileHash, TeldeViaListener teldeViaListener){
        // In debuggable builds a non-Activity context fails fast with IllegalArgumentException.
        // Otherwise the cast below throws ClassCastException, which is caught and printed, so no
        // dialog appears even though the fields are already set.
        if(!(ctx instanceof Activity) && DeviceUtils.isDebuggable(ctx)){
            throw  new IllegalArgumentException("startTeldeVia ctx is not Activity context");
        }
        try {
            this.context = ctx;
            this.listener = teldeViaListener;
            this.fileName = fileName;
            this.outputPath = fileOutput;
            this.appId = appId;
            this.packageName = packageName;
            this.version = version;
            this.fileHash = fileHash;
            this.resourceId = resourceId;
            this.resourceUrl = resourceUrl;
            // The tips dialog appears only if the activity is alive; otherwise the call just
            // records the parameters.
            if(DeviceUtils.isActivityAlive((Activity)ctx)){
                showTipsDialog();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
