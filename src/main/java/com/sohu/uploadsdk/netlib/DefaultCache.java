/*
 * Caches NetworkResponse objects as Java-serialized files, one file per request URL, under a
 * DATACACHE directory. loadLocalData returns a stored response unless it has expired; while the
 * device is offline, expiry is ignored. saveData first trims the directory, then stamps the save
 * time and valid interval and writes the raw response. All file reads and writes lock on the
 * class, and trimming is guarded by a static flag shared across instances.
 */
package com.sohu.uploadsdk.netlib;

import com.sohu.uploadsdk.commontool.FileUtils;
import com.sohu.uploadsdk.commontool.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络响应缓存，将NetworkResponse序列化保存到本地文件
 * 
 * 默认只保存DATA_CACHE_MAX_COUNT条缓存数据
 */
public class DefaultCache extends AbstractCache {

	/**
	 * Validity window in seconds, written into each saved response; the default is 60 × 20 = 1200
	 * s, which is 20 minutes.
	 */
	private int expiredTime = EXPIRED_TIME_DEFUALT;

	private static String FILE_EXT = ".dch";

	private static final int EXPIRED_TIME_DEFUALT = 60 * 20;

	

	/** 最多缓存的个数，默认为200 */
	public static final int DATA_CACHE_MAX_COUNT = 200;

	/** 缓存文件夹 */
	private static final String DATA_CACHE_DIR_NAME = "DATACACHE";

	/**
	 * Static, so at most one instance in the process trims files at a time.
	 */
	private static AtomicBoolean mDataFileDeleting = new AtomicBoolean(false);

	public DefaultCache() {
		super(DATA_CACHE_DIR_NAME);
	}

	/**
	 * 设置过期时间
	 * 
	 * @param expiredTimeInSeconds
	 *            以秒为单位的过期时间
	 */
	public void setExpiredTimeInSeconds(int expiredTimeInSeconds) {
		// Zero or negative values are ignored and the current expiry is kept.
		if (expiredTimeInSeconds <= 0) {
			return;
		}
		this.expiredTime = expiredTimeInSeconds;
	}

	public File getDataCacheDir() {
		return getCacheDir(DATA_CACHE_DIR_NAME);
	}

	@Override
	public CacheReturnData loadLocalData(DataRequest dataRequest) {
		CacheReturnData response = new CacheReturnData();
		HttpLog.debug(dataRequest, "use DefaultCacheListener to read data");

		File dataFile = getCacheFile(dataRequest);

		if (dataFile == null) {
			HttpLog.debug(dataRequest, "do not get sd cache file, sd card may be not exists");
			response.setSuccess(false);
			return response;
		}
		
		Object data= readSerObjectFromFile(dataFile);
		if (data == null) {
			HttpLog.debug(dataRequest, "no cache, getting from net");
			response.setSuccess(false);

		} else {
			// The file is assumed to hold a NetworkResponse, as saveData writes it.
			NetworkResponse bytesResp = (NetworkResponse) data;
			// 无网络状态下，默认不判定过期，直接返回
			if (!NetworkUtils.isOnline(CacheConstants.getContext())) {
				HttpLog.debug(dataRequest, "net is not available");
				response.setData(bytesResp);
				response.setSuccess(true);
				return response;
			}

			if (bytesResp.isExpired()) {
				HttpLog.debug(dataRequest, "data expired, get getting from net");
				response.setSuccess(false);

			} else {
				HttpLog.debug(dataRequest, "data get from cache success");
				response.setData(bytesResp);
				response.setSuccess(true);
			}
		}
		return response;
	}

	@Override
	public void saveData(DataRequest dataRequest, NetworkResponse writeData) {
		HttpLog.debug(dataRequest, "save data to cache, expiredTime is " + expiredTime + "s");
		
		reduceSizeIfRequired();
		
		File dataFile = getCacheFile(dataRequest);

		// Save time is in milliseconds while validInterval is in seconds; isExpired compares the
		// two.
		writeData.setSaveTime(Calendar.getInstance()
				.getTimeInMillis());
		writeData.setValidInterval(expiredTime);
		// Clears parsed data on the caller's object before serializing, so only raw bytes are
		// stored.
		writeData.setParsedData(null);
		saveSerObjectToFile(writeData, dataFile);
		HttpLog.debug(dataRequest, "data saved");

	}

	private File getCacheFile(DataRequest request) {
		File cacheDir = getDataCacheDir();
		if (cacheDir == null) {
			return null;
		}
		
		// Keyed by the full URL with query string, so requests that differ only in their query map
		// to different keys.
		File dataFile = new File(cacheDir, FileUtils.getFilenameForKey(
				request.getUrlWithQueryString(), FILE_EXT));

		HttpLog.debug(request,"get cache file : " + dataFile.getAbsolutePath());
		
		return dataFile;
	}

	/**
	 * 将一个序列化对象存入本地文件中
	 * 
	 * @param obj
	 *            可序列化对象
	 * @param file
	 *            本地文件
	 */
	public static synchronized void saveSerObjectToFile(Object obj, File file) {
		if (obj == null) {
			return;
		}
		if (file == null) {
			return;
		}
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(obj);
		} catch (FileNotFoundException e) {
			HttpLog.error(e);
		} catch (IOException e) {
			HttpLog.debug(e.getMessage());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					HttpLog.debug(e.getMessage());
				}
			}
		}
	}

	/**
	 * 将本地序列化文件反序列化为Object对象返回
	 * 
	 * @param filePath
	 *            序列化文件全路径
	 */
	public static synchronized Object readSerObjectFromFile(String filePath) {
		Object temp = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			ois = new ObjectInputStream(fis);
			temp = ois.readObject();
		} catch (Exception e) {
			HttpLog.debug(e.getMessage());
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					HttpLog.debug(e.getMessage());
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					HttpLog.debug(e.getMessage());
				}
			}
		}
		return temp;
	}

	/**
	 * 将本地序列化文件反序列化为Object对象返回
	 * 
	 * @param file
	 *            本地序列化可序列化文件
	 */
	public static synchronized Object readSerObjectFromFile(File file) {
		return readSerObjectFromFile(file.getPath());
	}

	
	@Override
	public void reduceSizeIfRequired() {

		// Callers that lose this race skip trimming rather than wait. The finally block resets the
		// flag even on early returns.
		if (mDataFileDeleting.compareAndSet(false, true)) {
			try {
				if (mCacheDirectory == null) {
					return;
				}
				File[] files = mCacheDirectory.listFiles();

				if (files == null) {
					return;
				}
				int count = files.length;
				HttpLog.debug("current data cache size is : " + count);

				// Once over 200 entries, 40% of them, rounded down, are deleted: 201 files give
				// (int)(80.4) = 80 deletions, taken from the front of the order that
				// FileLastModifySort gives.
				if (count > DATA_CACHE_MAX_COUNT) {
					int deleteCount = (int) (count * 0.4f);
					Arrays.sort(files, new FileLastModifySort());

					for (int index = 0; index < deleteCount; index++) {
						if (index < files.length) {
							files[index].delete();
						}
					}
				}
			} finally {
				mDataFileDeleting.set(false);
			}
		}
	}

	public static void removeDataCacheIfOverMaxCount() {
		
	}
}
