// Stand-in for xUtils 2's HttpHandler (a running request), for running this app here.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean cancelled;

	/** Stops the request; no further callback is made. */
	public void cancel() {
		// This only sets a flag that the download thread checks between reads; xUtils also aborts
		// the request.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
