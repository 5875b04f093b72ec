// Stand-in for an unknown third-party analytics SDK (obfuscated as q1.Analytics): no network. With
// auto-tracking on it records each activity shown as a page view in the log.
package q1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Analytics {
    public static class Builder {
        private boolean debug;
        private boolean autoTrack;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAutoTrack(boolean autoTrack) {
            this.autoTrack = autoTrack;
            return this;
        }

        public void init(Context context, String apiKey) {
            if (!autoTrack || !(context.getApplicationContext() instanceof Application)) {
                return;
            }
            final int level = debug ? Log.DEBUG : Log.INFO;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    Log.println(level, "Analytics", "page_view " + activity.getClass().getSimpleName());
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                public void onActivityStarted(Activity activity) {}
                public void onActivityPaused(Activity activity) {}
                public void onActivityStopped(Activity activity) {}
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                public void onActivityDestroyed(Activity activity) {}
            });
        }
    }
}
