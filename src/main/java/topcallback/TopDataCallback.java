package topcallback;

import androidx.annotation.Nullable;

import com.evdabex.apk.bean.EvdaBex;

import java.util.List;

/**
 * The steps of HomeFirstFragment's top data load: the rows, a network error, which header to show
 * (true the ad card, false the top ad banner), the end of the ads, the overall result (true lets
 * the list page on) and an empty answer.
 */
public interface TopDataCallback {
    void onSuccess(@Nullable List<EvdaBex> appdata);

    void onNetworkError(boolean status);

    void onGoogleAd(boolean status);

    void onFinish(boolean ad_over);

    void onResult(Boolean result);

    void onEmpty(boolean status);
}
