/*
 * Decides whether a WebView request URL points at an ad, using plain substring matches against
 * fixed host and path lists, and builds the empty response returned in place of a blocked request.
 */
package app.ads;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/**
 * 广告过滤器
 * 用于检测和过滤广告 URL
 */
public class AdBlocker {
    /**
     * Each entry is matched anywhere in the URL text, not just the host part, so it also hits when
     * the name appears in a path or query.
     */
    private static final String[] blockedHosts = {
            "adservice.google.com",
            "securepubads.g.doubleclick.net",
            "acdn.adnxs.com",
            "ads.pubmatic.com",
            "bcp.crwdcntrl.net"
    };

    private static final String[] blockedPaths = {
            "gampad/ads?"
    };

    /**
     * 检查 URL 是否为被屏蔽的广告 URL
     * @param url 要检查的 URL
     * @return 如果 URL 被屏蔽则返回 true，否则返回 false
     */
    public static boolean isBlockedUrl(String url) {
        if (url == null) {
            return false;
        }

        // 检查主机
        for (String host : blockedHosts) {
            if (url.contains(host)) {
                return true;
            }
        }
        for (String path : blockedPaths) {
            if (url.contains(path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 创建用于屏蔽广告的空 WebResourceResponse
     * @return 空的 WebResourceResponse
     */
    public static WebResourceResponse createEmptyResponse() {
        return new WebResourceResponse(
                "text/plain",
                "utf-8",
                new ByteArrayInputStream("".getBytes())
        );
    }
}
