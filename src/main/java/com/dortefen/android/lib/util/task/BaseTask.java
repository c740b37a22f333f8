/*
 * Runs doInBackground on a shared thread pool and hands progress, result or cancellation back
 * through a main-looper Handler. execute allows one PENDING to RUNNING move, calls onPreExecute on
 * the calling thread, then submits the work. The posted finish step sets FINISHED and chooses
 * onCancelled, a rethrown error or onPostExecute. cancel and the workers share the volatile
 * cancelled flag, and the FINISHED check stops a second finish from acting.
 */
package com.dortefen.android.lib.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务基类：doInBackground在后台线程执行，结果与进度通过Handler交回主线程
 */
public abstract class BaseTask<Params, Progress, Result> {

	public enum TaskStatus {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * One cached pool for every task; threads are made on demand, so tasks do not queue behind one
	 * another.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile TaskStatus status = TaskStatus.PENDING;
	private volatile boolean cancelled;
	/**
	 * Set by execute; while it is null, cancel only raises the flag and returns true.
	 */
	private Future<?> future;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	protected final void publishProgress(final Progress... values) {
		// Progress published after cancel is dropped; updates already posted still reach
		// onProgressUpdate.
		if (!cancelled) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	public final TaskStatus getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (future != null) {
			boolean stopped = future.cancel(mayInterruptIfRunning);
			if (stopped) {
				// a runnable cancelled before it started never runs: finish here (a running one's own finish then does nothing)
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (status != TaskStatus.FINISHED) {
							status = TaskStatus.FINISHED;
							onCancelled();
						}
					}
				});
			}
			return stopped;
		}
		return true;
	}

	public final BaseTask<Params, Progress, Result> start(Params... params) {
		return execute(params);
	}

	public final BaseTask<Params, Progress, Result> executeTask(Params... params) {
		return execute(params);
	}

	public final BaseTask<Params, Progress, Result> execute(final Params... params) {
		// A task runs at most once: a second call, even after it has finished, throws.
		if (status != TaskStatus.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + status);
		}
		status = TaskStatus.RUNNING;
		onPreExecute();
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				Throwable error = null;
				try {
					// A task cancelled between submit and run skips the work but still posts its
					// finish step, which then calls onCancelled.
					if (!cancelled) {
						result = doInBackground(params);
					}
				} catch (Throwable t) {
					error = t;
				} finally {
					final Result r = result;
					final Throwable e = error;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (status == TaskStatus.FINISHED) {
								return;
							}
							status = TaskStatus.FINISHED;
							if (cancelled) {
								onCancelled();
							} else if (e != null) {
								// A doInBackground failure is rethrown on the main thread, but
								// only when the task was not cancelled.
								throw new RuntimeException("An error occurred while executing doInBackground()", e);
							} else {
								onPostExecute(r);
							}
						}
					});
				}
			}
		});
		return this;
	}
}
