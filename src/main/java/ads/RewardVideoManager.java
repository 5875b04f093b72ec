/*
 * Keeps one rewarded-video handler in a single shared instance and coordinates loading ahead of
 * time with showing on demand. ensureLoaded starts a load unless a fresh ad is ready. showRewardAd
 * shows a ready, unexpired ad at once; otherwise it records pendingShow and the callback, so
 * onVideoLoadSuccess shows the ad as soon as loading finishes. A close, a show failure or a load
 * failure resets all state, so the next request starts a fresh load.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 * 奖励视频
 * <p>
 * 使用方式：{@link #showRewardAd} 展示广告
 */
public class RewardVideoManager {
	public interface RewardVideoCallback {
		void onRewardedAdClosed();

		void onRewardedAdFailedToLoad();

		void onRewardedAdLoaded();

		void onRewardedAdOpened();

	}
	private boolean loading;

	MBRewardVideoHandler rewardHandler;
	private static final class RewardVideoHolder {
		private static final RewardVideoManager INSTANCE = new RewardVideoManager();
	}

	private RewardVideoManager() {
	}

	public static RewardVideoManager getInstance() {
		return RewardVideoHolder.INSTANCE;
	}

	private static final String TAG = "c";

	// 加载成功时间
	private long loadedTime;
	// 广告是否未过期
	private boolean isAdValid() {
		// Valid means a load time was recorded less than 3600_000 / 2 ms (30 minutes) ago.
		// loadedTime stays 0 while loading and after a show, so both of those cases count as
		// invalid.
		return 0 != loadedTime && (System.currentTimeMillis() - loadedTime) < 3600_000 /2;
	}

	private boolean pendingShow;
	private RewardVideoCallback callback;

	public void clearCallback(){
	    callback=null;
	}

	private void doShow(Activity appCompatActivity, String placement, String unit) {
		// Clearing loadedTime first marks the ad as used, so later requests will not treat this
		// handler as fresh.
		loadedTime=0;
		pendingShow = false;
		if (null != rewardHandler && rewardHandler.isReady()) {
			rewardHandler.show(placement,unit);
		} else {
			if (null != callback) {
				callback.onRewardedAdFailedToLoad();
			}
		}
	}

	public void reset() {
		pendingShow=false;
		loading=false;
		rewardHandler=null;
		loadedTime=0;
		clearCallback();
	}
	/**
	 * 加载广告
	 */
	public void loadAd(Activity appCompatActivity, String placement, String unit) {
		loading=true;
		loadedTime = 0;
		rewardHandler = new MBRewardVideoHandler(appCompatActivity, placement, unit);
		// 监听广告回调事件
		rewardHandler.setRewardVideoListener(new RewardVideoListener() {

			@Override
			public void onAdShow(MBridgeIds mBridgeIds) {
				if(null!=callback){
					callback.onRewardedAdOpened();
				}
			}

			@Override
			public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
				// The callback is captured before reset() clears it. The caller is therefore still
				// told about the close, and it can start a new request from inside
				// onRewardedAdClosed.
				RewardVideoCallback cb = callback;
				reset();
				if(null!=cb){
					cb.onRewardedAdClosed();
				}
			}

			@Override
			public void onShowFail(MBridgeIds mBridgeIds, String s) {
				RewardVideoCallback cb = callback;
				loading=false;
				reset();
				if(null!=cb) cb.onRewardedAdFailedToLoad();
			}

			@Override
			public void onVideoAdClicked(MBridgeIds mBridgeIds) {
				//视频广告点击回调
			}

			@Override
			public void onVideoComplete(MBridgeIds mBridgeIds) {
				//视频广告展示结束回调。

			}

			@Override
			public void onEndcardShow(MBridgeIds mBridgeIds) {
			}

			@Override
			public void onLoadSuccess(MBridgeIds mBridgeIds) {
				Log.e(TAG, "onLoadSuccess: mtg reward" );
			}

			@Override
			public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
				if (null != callback) {
					callback.onRewardedAdLoaded();
				}
				loading=false;
				// 加载成功后展示广告。
				if (pendingShow) {
					doShow(appCompatActivity, placement, unit);
				}else{
					loadedTime =System.currentTimeMillis();
				}

			}

			@Override
			public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
				RewardVideoCallback cb = callback;
				loading=false;
				reset();
				if(null!=cb) cb.onRewardedAdFailedToLoad();
			}
		});
		rewardHandler.load();
	}

	public void ensureLoaded(Activity appCompatActivity, String placement, String unit) {
		pendingShow = false;
		loading=false;
		// A ready, unexpired ad is kept as it is. Anything else is discarded and reloaded,
		// including a load already in progress, since reset() drops that handler. In both cases
		// any pending show is cancelled.
		if (rewardHandler != null && rewardHandler.isReady() && isAdValid()) {
		} else {
			reset();
			loadAd(appCompatActivity, placement, unit);
		}
	}

	public void showRewardAd(Activity appCompatActivity, String placement, String unit, RewardVideoCallback callback) {
		if (rewardHandler != null && rewardHandler.isReady() && isAdValid()) {
			pendingShow = true;
			this.callback=callback;
			doShow(appCompatActivity, placement, unit);
		} else {
			// Reloads when there is no handler, the loaded ad has expired, or no load is running.
			// Example: during a load (handler set, loading true, loadedTime 0), only pendingShow
			// and the callback are stored, and onVideoLoadSuccess then shows the ad.
			if(rewardHandler==null || (loadedTime!=0 && !isAdValid()) ||!loading){
				reset();
				pendingShow = true;
				this.callback=callback;
				loadAd(appCompatActivity, placement, unit);
			}else if(loading){
				if(loading){
					pendingShow = true;
					this.callback=callback;
				}
			}
		}
	}
}
