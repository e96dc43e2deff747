/*
 * Measures the network traffic received by one app uid through TrafficStats. start schedules a
 * Timer task that runs once per second: it calls getSpeed to turn the change in received bytes
 * into kilobytes rounded to one decimal, posts the value to the Handler as message what 1, and
 * appends it as a line to a buffer. Every 300 samples, and again on stop, the buffer is written to
 * a file in the external cache directory opened by openLogWriter. The uid is static and shared by
 * every instance, and loadUid fills it from PackageManager while it is still 0. getRxBytes,
 * getTxBytes and getTotalBytes report cumulative counts for that uid, with INVALID_UID as the
 * failure value.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor {

	public static final String TAG = "test";
	/**
	 * Set only by getInstance; the public constructors create separate objects that do not replace
	 * it.
	 */
	public static TrafficMonitor instance;
	/**
	 * Static, so all instances read and write the same uid; 0 means not yet loaded, which loadUid
	 * checks before querying PackageManager.
	 */
	public static int uid;

	public static final int INVALID_UID = -1;

	public BufferedWriter writer;
	public StringBuffer buffer;
	public Handler handler;
	public Context context;
	/**
	 * Received-byte count at the previous sample; getSpeed treats 0 as having no baseline yet.
	 */
	public long lastBytes = 0;
	
	public Timer timer = null;
	
	/**
	 * Samples buffered since the last file write; the timer task resets it at 300 and stop resets
	 * it to 0.
	 */
	public int ticks = 0;

	/**
	 * Lazy singleton: later calls return the first object and ignore their context and handler
	 * arguments.
	 */
	public static TrafficMonitor getInstance(Context context, Handler handler) {
		if (null == instance) {
			instance = new TrafficMonitor(context, handler);
		}
		return instance;
	}

	public TrafficMonitor(Context context, Handler handler, int uid) {
		this(context, handler);
		// The two-argument constructor has already run loadUid, so the uid passed here overwrites
		// whatever was loaded.
		TrafficMonitor.uid = uid;
	}

	public TrafficMonitor(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		loadUid();
	}

	public static long getCurrentRxBytes() {
		return TrafficStats.getUidRxBytes(uid);
	}

	/**
	 * @Title: getSpeed 每隔一秒调用一次获取用户速度
	 * @return: double
	 */
	public double getSpeed() {
		long rxBytes = getCurrentRxBytes();
		// With no baseline, the first sample reports 0.0 instead of the whole cumulative count.
		if (lastBytes == 0) {
			lastBytes = rxBytes;
		}
		// For example, a previous count of 2,048,000 and a current one of 2,150,400 give 102,400 /
		// 1024 = 100.0; a 1,126-byte delta gives 1.0996, which HALF_UP rounds to 1.1.
		double speed = (rxBytes - lastBytes) / 1024.0;
		lastBytes = rxBytes;
		BigDecimal decimal = new BigDecimal(speed);
		decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
		return decimal.doubleValue();
	}

	public static long getTotalTxBytes() {
		return TrafficStats.getTotalTxBytes();
	}

	public static long getTotalRxBytes() {
		return TrafficStats.getTotalRxBytes();
	}

	/**
	 * @Title: getRxBytes
	 * @Description: 当前app自启动以来的接收量
	 * @return: long
	 */
	public long getRxBytes() {
		long receivedBytes = TrafficStats.getUidRxBytes(uid);
		// An UNSUPPORTED result from TrafficStats gives INVALID_UID at once; otherwise a value
		// read from the proc file replaces the TrafficStats figure.
		if (receivedBytes == TrafficStats.UNSUPPORTED)
			return INVALID_UID;
		RandomAccessFile mRandomAccessFile = null;
		String path = "/proc/uid_stat/"  + uid + "";
		new StringBuilder().append(receivedBytes).append("--1");
		try {
			mRandomAccessFile = new RandomAccessFile(path, "");
			receivedBytes = Long.parseLong(mRandomAccessFile.readLine());
		} catch (FileNotFoundException e) {
			new StringBuilder().append("FileNotFoundException: ")
					.append(e.getMessage());
			// A file that cannot be opened gives INVALID_UID, while other I/O errors keep the
			// TrafficStats value.
			return INVALID_UID;
		} catch (IOException e) {
			new StringBuilder().append("IOException: ").append(e.getMessage());
			e.printStackTrace();
		} finally {
			if (mRandomAccessFile != null) {
				try {
					mRandomAccessFile.close();
				} catch (IOException e) {
					new StringBuilder().append(
							"Close RandomAccessFile exception: ").append(
							e.getMessage());
				}
			}
		}
		new StringBuilder().append(receivedBytes).append("--2");
		return receivedBytes;
	}

	/**
	 * @Title: getTxBytes
	 * @Description: 当前app自启动以来的发送量
	 * @return: long
	 */
	public long getTxBytes() {
		long sendBytes = TrafficStats.getUidTxBytes(uid);
		if (sendBytes == TrafficStats.UNSUPPORTED)
			return INVALID_UID;
		RandomAccessFile mRandomAccessFile = null;
		String path = "/proc/uid_stat/" + uid + ""  ;
		try {
			mRandomAccessFile = new RandomAccessFile(path, "");
			sendBytes = Long.parseLong(mRandomAccessFile.readLine());
		} catch (FileNotFoundException e) {
			new StringBuilder().append("FileNotFoundException: ")
					.append(e.getMessage());
			return INVALID_UID;
		} catch (IOException e) {
			new StringBuilder().append("IOException: ").append(e.getMessage());
			e.printStackTrace();
		} finally {
			if (mRandomAccessFile != null) {
				try {
					mRandomAccessFile.close();
				} catch (IOException e) {
					new StringBuilder().append(
							"Close RandomAccessFile exception: ").append(
							e.getMessage());
				}
			}
		}
		return sendBytes;
	}

	/**
	 * @Title: getTotalBytes
	 * @Description: 收发总量
	 * @return: long
	 */
	public long getTotalBytes() {
		long rx = getRxBytes();
		long tx = getTxBytes();
		// If either side fails, the result is INVALID_UID instead of a partial sum.
		if (rx == INVALID_UID || tx == INVALID_UID)
			return INVALID_UID;
		return rx + tx;
	}

	public int loadUid() {
		if (uid == 0) {
			try {
				// Looks up this package's own ApplicationInfo; on NameNotFoundException it returns
				// -1 and leaves the static uid at 0, so a later call will try again.
				uid = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_ACTIVITIES).uid;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return -1;
			}
			return uid;
		} else {
			return uid;
		}
	}

	public final BufferedWriter openLogWriter() {
		BufferedWriter writer = null;
		File file = new File(getLogPath());
		try {
			if (file.exists()) {
				// The log from any previous start is removed, so each run begins with an empty
				// file even though the writer opens in append mode.
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			FileWriter fw = new FileWriter(file, true);
			writer = new BufferedWriter(fw);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the file could not be created; writeToFile then skips every write.
		return writer;
	}

	public final String getLogPath() {
		return context.getExternalCacheDir().getAbsolutePath()
				+ "/trafficInfo.cvs";
	}

	public final void writeToFile(BufferedWriter writer, String content) {
		if (writer != null) {
			try {
				writer.write(content);
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		// Taking the baseline here makes the first tick report traffic since start instead of 0.
		lastBytes = getCurrentRxBytes();
		if (timer != null) {
			// Cancelling the old timer keeps a single sampling task running when start is called
			// twice; each restart also reopens, and so empties, the log file.
			timer.cancel();
			timer = null;
		}
		if (timer == null) {
			timer = new Timer();
			writer = openLogWriter();
			buffer = new StringBuffer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 每 300 次采样写一次文件
					if (ticks == 300) {
						writeToFile(writer, buffer.toString());
						buffer = new StringBuffer();
						ticks = 0;
					}
					double speed = getSpeed();
					new StringBuilder().append("speed is ").append(speed);
					buffer.append(speed + "\r\n");
					// The task runs on the Timer's own thread, so the Handler carries each speed
					// to the Handler's thread.
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = speed;
						handler.sendMessage(msg);
					}
					ticks ++;
				}
			}, 1000, 1000);
		}
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			// Writes the samples gathered since the last 300-line write; without this the tail of
			// the run would be lost.
			writeToFile(writer, buffer.toString());
			buffer = new StringBuffer();
			ticks = 0;
		}
	}
}
