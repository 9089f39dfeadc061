package com.fenvavia.xinshoushu.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick() on the main thread once the interval (in milliseconds) has passed since the last
 * start() or reset(), while it holds the data given to start().
 */
public abstract class TimedTask implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long interval;
	private Object data;

	public TimedTask(float interval) {
		this.interval = (long) interval;
	}

	public abstract void onTick();

	@Override
	public final void run() {
		onTick();
	}

	public final void start(Object data) {
		this.data = data;
		reset();
	}

	/**
	 * Starts the interval again, so a tick that calls it keeps the task ticking until stop().
	 */
	public final void reset() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, interval);
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final Object getData() {
		return data;
	}

	public final void stop() {
		handler.removeCallbacks(this);
		data = null;
	}
}
