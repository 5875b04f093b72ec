/*
 * Hands its JSON data, converted to a string, to every plugin host whose id is in hostIds, through
 * onReportResult together with the stored time.
 */
package app.speedtest;

import java.util.HashSet;

import org.json.JSONObject;

import app.plugin.PluginHost;
import app.pluginmanager.PluginManager;

/**
 * 把结果分发给已登记的插件
 */
public class ReportTask extends BaseTask {
    public ReportTask(TaskParams taskParams, HashSet<String> hostIds, JSONObject data, long time) {
        super(taskParams, hostIds, data, time);
    }

    /**
     * Does nothing when PluginManager has no instance, and skips hosts whose ids are not in
     * hostIds.
     */
    private void dispatchResult(String result) {
        PluginManager pm = PluginManager.getInstance();
        if (pm == null) {
            return;
        }

        for (PluginHost p : pm.getHosts()) {
            if (hostIds.contains(p.getId())) {
                p.getListener().onReportResult(result, time);
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        dispatchResult(s);
        super.onPostExecute(s);
    }

    @Override
    protected String doInBackground(Object... params) {
        return data.toString();
    }
}
