/*
 * Decides whether an ad may be shown and counts shown ads, keeping one counter for users whose
 * close-downgrade timestamp in AppSettings is at most one day old and another counter for everyone
 * else. Both methods apply the same 24-hour test, so the group can change between a shouldDisplay
 * call and the matching recordDisplay call.
 */
package app.stats;

import app.util3.AppSettings;

// 广告展示决策（根据新老用户和展示次数）
public class AdDisplayLimiter {
    // 判断是否应该展示广告
    public static boolean shouldDisplay() {
        // 86400000L：一天（毫秒）
        if (System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 86400000L) {
            // 新用户
            int downCount = AppSettings.getNewUserDownCount();
            int noAdTimes = AppSettings.getNewUserNoD();
            // Suppresses only when the no-ad setting is 1 and the counter is exactly 1.
            if (noAdTimes == 1 && noAdTimes == downCount) {
                return false;
            }
            // 是否开启间隔几次不显示
            int intervalTimes = AppSettings.getNewUserItNoAd();
            // With intervalTimes 2, counts 3, 6 and 9 return false (count at least 2 and divisible
            // by 3); a setting of 0 turns this rule off.
            if (intervalTimes != 0 && downCount >= intervalTimes && downCount % (intervalTimes + 1) == 0) {
                return false;
            }
        } else {
            // 老用户
            int downCount = AppSettings.getActiveUserDownCount();
            int noAdTimes = AppSettings.getActiveUserNoAd();
            if (noAdTimes == 1 && noAdTimes == downCount) {
                return false;
            }
            // 是否开启间隔几次不显示
            int intervalTimes = AppSettings.getActiveUserItNoAd();
            // The same two rules, applied to the older-user counter and settings.
            if (intervalTimes != 0 && downCount >= intervalTimes && downCount % (intervalTimes + 1) == 0) {
                return false;
            }
        }
        return true;
    }

    // 记录一次广告展示次数
    public static void recordDisplay() {
        if (System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 86400000L) {
            AppSettings.setNewUserDownCount((AppSettings.getNewUserDownCount() + 1));
        } else {
            AppSettings.setActiveUserDownCount((AppSettings.getActiveUserDownCount() + 1));
        }
    }
}
