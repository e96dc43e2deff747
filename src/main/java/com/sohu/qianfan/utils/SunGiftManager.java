/*
 * Keeps the viewer's sun balance in a static count that all instances share, shows it in a
 * TextView and sends suns as gifts. startRefresh loads the saved balance and starts a poll:
 * refreshCount asks the server for the balance and posts itself again through the handler every
 * two minutes, and stopRefresh saves the count and ends the poll. A static sun ads config, loaded
 * only after its picture is prepared, replaces the sun's name and image when the anchor's level
 * and sex match. downloadPicture fetches that image to a fixed cache path.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.SunAdsConfig;
import com.sohu.qianfan.ui.view.StarPopup;
import com.sohu.qianfan.view.FavorLayout;

import app.live.controller.LiveDataManager;
import app.prefs.PreferenceBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

public class SunGiftManager {

	public Context context;
	public TextView countView;
	/**
	 * Static, so a balance set by any callback or instance is seen by every manager.
	 */
	public static int sunCount = 0;
	/**
	 * Two minutes between balance requests.
	 */
	public static final long REFRESH_INTERVAL_MS = 120000;
	public static final int MSG_REFRESH_COUNT = 128;
	public int selectedGiftCount;
	public static SunAdsConfig sunAdsConfig;
	private StarPopup giftPopup;

	/**
	 * A Handler built this way uses the looper of the thread that creates the manager.
	 */
	private Handler handler = new SunGiftHandler(this);

	public SunGiftManager(Context context, TextView countView) {
		this.context = context;
		this.countView = countView;

		// The return value is ignored; the call only fills the static sunAdsConfig.
		loadConfig();
	}

	public void updateCountView() {
		if (countView != null) {
			// A zero or negative balance hides the view instead of showing a number.
			if (sunCount > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText("" + sunCount);
			} else {
				countView.setVisibility(View.GONE);
			}
		}
	}

	public void startRefresh() {
		if (context != null) {
			sunCount = SettingUtils.getSunCount();
			// Removes any pending message before refreshCount posts a new one, so calling
			// startRefresh twice does not start two polls.
			handler.removeMessages(MSG_REFRESH_COUNT);
			refreshCount();
		}
	}

	public void stopRefresh() {
		if (context != null) {
			SettingUtils.setSunCount(sunCount);
			handler.removeMessages(MSG_REFRESH_COUNT);
		}
	}

	public void refreshCount() {
		// With no user id the balance is zeroed and nothing is posted again, so the poll ends
		// until startRefresh is called again.
		if (TextUtils.isEmpty(UserInfoStore.getUserId())) {
			sunCount = 0;
			updateCountView();
		} else {
			updateCountView();

			TreeMap<String, String> js = new TreeMap<>();
			ApiRequests.addSun(js, new SunCountCallback(this));

			handler.sendEmptyMessageDelayed(MSG_REFRESH_COUNT, REFRESH_INTERVAL_MS);
		}
	}

	public void sendGift(final int giftCount, String roomId, String id) {
		if (context == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(id)) {
			return;
		}
		// Example: a balance of 5 and a giftCount of 10 shows the insufficient toast naming 10;
		// nothing is subtracted here.
		if (sunCount == 0) {
			ToastUtils.showShort(context, context.getString(R.string.sun_count_out));
			return;
		} else if (sunCount < giftCount) {
			ToastUtils.showShort(context, context.getString(R.string.sun_count_insufficient) + giftCount + " 个");
			return;
		}

		TreeMap<String, String> js = new TreeMap<>();
		js.put("to", "" + id);
		js.put("num", "" + giftCount);
		js.put("roomId", "" + roomId);
		ApiRequests.sendSun(js, new SendGiftCallback(this, giftCount));

	}

	public void showGiftPopup(View v, String roomId, String judgeId, FavorLayout favorLayout) {
		// A balance of 10 or more opens the popup for choosing a count; a smaller balance sends
		// one sun directly.
		if (sunCount >= 10) {

			// The popup is built once with the first room and judge ids, and later calls reuse it
			// even if the ids differ.
			if (giftPopup == null) {
				giftPopup = new StarPopup(context, this, roomId, judgeId);
			}
			giftPopup.showAbove(v);


		} else {
			sendGift(1, roomId, judgeId);
		}
	}


	/**
	 * Returns true only when it closed a popup that was showing, so the caller can tell whether
	 * anything was dismissed.
	 */
	public boolean dismissPopup() {
		if (giftPopup != null && giftPopup.isShowing()) {
			giftPopup.dismiss();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts the stored config only when both the JSON and the prepared flag are present;
	 * otherwise it returns the current static value, which may be null.
	 */
	private SunAdsConfig loadConfig() {
		String jsonStr = PreferenceBridge.getDefault("sun_ads_cfg", "");
		boolean readyPic = (boolean) PreferenceBridge.getDefault("sun_ads_pic_prepared", false);

		if (TextUtils.isEmpty(jsonStr) || !readyPic) {
			return sunAdsConfig;
		}

		// Parses only once per process; an empty parsed config is stored as null.
		if (sunAdsConfig == null) {
			Gson gson = new Gson();
			sunAdsConfig = gson.fromJson(jsonStr, SunAdsConfig.class);
			if (sunAdsConfig == null || sunAdsConfig.isEmptyObj()) {
				sunAdsConfig = null;
			}
		}
		return sunAdsConfig;
	}

	public static String getSunName() {
		if (sunAdsConfig != null && !sunAdsConfig.isEmptyObj()) {
			LiveDataManager dataManager = LiveDataManager.getInstance();
			// A config sex of 0 matches an anchor of any sex; otherwise both the level and the sex
			// must match.
			if (dataManager.getAnchorLevel() >= sunAdsConfig.level && (sunAdsConfig.sex == 0 || dataManager.getAnchorSex() == sunAdsConfig.sex)) {
				return sunAdsConfig.name;
			}
		}
		// Default name when there is no config or the anchor does not qualify.
		return "千帆星";
	}

	public static Bitmap getSunBitmap() {
		if (sunAdsConfig != null && !sunAdsConfig.isEmptyObj()) {
			LiveDataManager dataManager = LiveDataManager.getInstance();
			if (dataManager.getAnchorLevel() >= sunAdsConfig.level && (sunAdsConfig.sex == 0 || dataManager.getAnchorSex() == sunAdsConfig.sex)) {
				// Reads the same cache path that downloadPicture writes; decodeFile returns null
				// if the file is missing.
				return BitmapFactory.decodeFile(StoragePaths.getGiftImgPath() + "-100" + ".png");
			}
		}
		return null;
	}

	public static void saveConfig(String data) {
		// Runs on AsyncTask's default executor, so the parse and the download happen off the
		// caller's thread.
		new SaveSunAdsConfigTask(data).execute();
	}

	/**
	 * Blocking download that writes to a temporary file first, so a partial image never sits at
	 * the cache path.
	 */
	static void downloadPicture(String httpUrl) {
		File cacheFile = new File(StoragePaths.getGiftImgPath() + "-100" + ".png");
		File tempFile = new File(StoragePaths.getGiftImgPath() + "-100" + ".png.temp");
		InputStream is = null;
		FileOutputStream os = null;
		HttpURLConnection urlConnection = null;
		boolean complete = false;
		try {
			// The old image is removed first, so getSunBitmap finds no file rather than a stale
			// image while the new one downloads.
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			// 重新创建临时文件
			if (!tempFile.exists()) {
				File folder = tempFile.getParentFile();
				if (!folder.exists()) {
					folder.mkdirs();
				}
				tempFile.createNewFile();
			} else {
				// An existing temporary file is recreated empty, so old bytes are not mixed with
				// the new ones.
				tempFile.delete();
				tempFile.createNewFile();
			}

			URL url = new URL(httpUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			// Any status other than 200 leaves complete false and os null, so the temporary file
			// is never renamed.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();//获得图片的数据流
				os = new FileOutputStream(tempFile);
				int len = -1;
				byte[] buf = new byte[1024];
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				complete = true;
			}
		} catch (Exception e) {
			AppLogger.d("download", "exception :" + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (os != null) {
				try {
					os.close();
					// Renamed only when a 200 response was read to its end.
					if (complete) {
						tempFile.renameTo(cacheFile);
						AppLogger.e("download", "success download :" + cacheFile.getName());
						// Marks the picture as ready, so loadConfig accepts the stored config from
						// now on.
						PreferenceBridge.putDefault("sun_ads_pic_prepared", true);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
