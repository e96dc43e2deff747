/*
 * Runs a Looper on its own thread, or wraps the main looper, and posts work to it with or without
 * waiting. Both kinds of wait rely on the shared lock. The caller holds the lock while starting
 * the thread or posting, and wait() then releases it. This means the other side's notifyAll cannot
 * fire before the caller is waiting.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperThread extends Thread
{
	public Handler handler = null;
	public Object lock = null;

	public static final int MSG_QUIT = 0;

	public static class SyncRunnable implements Runnable
	{
		public Runnable task;
		public LooperThread owner;

		public SyncRunnable (LooperThread owner, Runnable task)
		{
			this.owner = owner;
			this.task = task;
		}

		@Override
		public void run ()
		{
			synchronized (owner.lock) {
				task.run();
				owner.lock.notifyAll();
			}
		}
	}

	public static LooperThread startNew ()
	{
		LooperThread looper = new LooperThread();
		looper.startAndWait();
		return looper;
	}

	public static LooperThread instance = null;
	synchronized public static LooperThread getMainInstance ()
	{
		// Wraps the main looper's handler without starting a thread, so only posting and waiting
		// are used on this instance.
		if (instance == null)
			instance = new LooperThread(Looper.getMainLooper());
		return instance;
	}

	public void runOnThreadAndWait (Runnable run)
	{
		synchronized (lock) {
			handler.post(new SyncRunnable(this, run));
			try {
				lock.wait();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	public LooperThread (Looper mainLooper)
	{
		this.handler = new Handler(mainLooper);
		this.lock = new Object();
	}

	public LooperThread ()
	{
		lock = new Object();
	}

	public final void startAndWait ()
	{
		synchronized (lock) {
			start();
			try {
				lock.wait();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void run ()
	{
		synchronized (lock) {
			Looper.prepare();
			// The handler exists only from this point on, so post must be used after startAndWait
			// or startNew.
			this.handler = new Handler(Looper.myLooper()) {
				@SuppressLint("NewApi")
				@Override
				public void handleMessage (Message msg)
				{
					// quitSafely lets messages that are already due run before the loop ends.
					if (msg.what == MSG_QUIT)
						Looper.myLooper().quitSafely();
				}
			};
			lock.notifyAll();
		}
		Looper.loop();
	}

	public static void quitLooper (LooperThread thread)
	{
		thread.handler.sendEmptyMessage(MSG_QUIT);
	}

	public static boolean isMainThread ()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean isOnThread (LooperThread thread)
	{
		return Looper.myLooper() == thread.handler.getLooper();
	}

	public void post (Runnable run)
	{
		handler.post(run);
	}

	public Handler getHandler() {
		return handler;
	}
}
