/*
 * Uses UrlChecker to compare the data with the last result held in the shared TaskParams. A match
 * yields null, so nothing is dispatched; otherwise the data becomes the new last result and goes
 * to matching hosts through onValidateResult.
 */
package app.speedtest;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import app.plugin.PluginHost;
import app.pluginmanager.PluginManager;
import app.urlcheck.UrlChecker;

/**
 * 结果与上次相同时不分发,否则记下并分发给已登记的插件
 */
public class ValidateTask extends BaseTask {
    public ValidateTask(TaskParams taskParams, HashSet<String> hostIds, JSONObject data, long time) {
        super(taskParams, hostIds, data, time);
    }

    private void dispatchResult(String result) {
        PluginManager pm = PluginManager.getInstance();
        if (pm == null) {
            return;
        }

        for (PluginHost p : pm.getHosts()) {
            if (hostIds.contains(p.getId())) {
                p.getListener().onValidateResult(result, time);
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Null from doInBackground marks an unchanged result and skips dispatch.
        if (!TextUtils.isEmpty(s)) {
            dispatchResult(s);
        }

        super.onPostExecute(s);
    }

    @Override
    protected String doInBackground(Object... params) {
        if (UrlChecker.isSameResult(data, taskParams.getLastResult())) {
            return null;
        }

        // The new result is stored before it is returned, so a later task sharing these TaskParams
        // compares against it.
        taskParams.setLastResult(data);
        return data.toString();
    }
}
