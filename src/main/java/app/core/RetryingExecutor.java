/*
 * Runs tasks on a background executor and retries them with growing delays through a Handler.
 * execute and submit both go through schedule, which runs the task on the executor right away. A
 * RETRY result posts a timed Handler callback that schedules the task again with a doubled base
 * delay. setPaused gates every run: while paused, runnables that reach the executor are parked in
 * pending until resume. SequenceTask chains tasks by resubmitting itself after each one finishes.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class RetryingExecutor implements Executor {
	public static class RunResult {
		private final Status2 status;
		private final long delay;

		private RunResult(Status2 status, long delay) {
			this.status = status;
			this.delay = delay;
		}
	}

	public interface Task {
		RunResult run();
	}

	/**
	 * Runs the first remaining task on each pass. FINISHED drops it and resubmits the sequence for
	 * the next one. RETRY makes the whole sequence retry from the same task. CANCEL stops it,
	 * leaving later tasks unrun.
	 */
	private class SequenceTask implements Task {
		private final List<? extends Task> tasks;

		SequenceTask(List<? extends Task> tasks) {
			// The copy is needed because Arrays.asList gives a fixed-size list, and remove(0)
			// needs a resizable one.
			this.tasks = new ArrayList<>(tasks);
		}

		@Override
		public RunResult run() {
			if (this.tasks.isEmpty()) {
				return RetryingExecutor.finishedResult();
			} else {
				RunResult result = this.tasks.get(0).run();
				if (result.status == Status2.FINISHED) {
					this.tasks.remove(0);
					RetryingExecutor.this.submit(this);
				}

				return result;
			}
		}
	}

	public enum Status2 {
		FINISHED, RETRY, CANCEL
	}


	private static final RunResult FINISHED_RESULT;
	private static final RunResult CANCEL_RESULT;
	private final Handler handler;
	private final Executor executor;
	private boolean paused;
	private final List<Runnable> pending;

	static {
		FINISHED_RESULT = new RunResult(Status2.FINISHED, -1L);
		CANCEL_RESULT = new RunResult(Status2.CANCEL, -1L);
	}

	public RetryingExecutor(Handler handler, Executor executor) {
		this.paused = false;
		this.pending = new ArrayList<>();
		this.handler = handler;
		this.executor = executor;
	}

	// Doubles the previous delay, starting at 30 s and capped at 120 s.
	private long nextDelay(long previousDelay) {
		return previousDelay <= 0L ? 30000L : Math.min(previousDelay * 2L, 120000L);
	}

	public static RunResult cancelResult() {
		return CANCEL_RESULT;
	}

	public static RunResult finishedResult() {
		return FINISHED_RESULT;
	}

	private static RunResult runAndFinish(Runnable runnable) {
		runnable.run();
		return finishedResult();
	}

	public static RetryingExecutor create(Looper looper) {
		Handler handler = new Handler(looper);
		return new RetryingExecutor(handler, ThreadPools.defaultExecutor());
	}

	public static RunResult retryResult() {
		return new RunResult(Status2.RETRY, -1L);
	}

	public static RunResult retryResult(long delay) {
		return new RunResult(Status2.RETRY, delay);
	}


	@Override
	public void execute(final Runnable runnable) {
		Task task = () -> runAndFinish(runnable);
		this.submit(task);
	}

	public void submit(final Task task) {
		// 30000 is only the base delay for a retry without its own delay; the first run is not
		// delayed.
		this.schedule(task, 30000L);
	}

	public void schedule(final Task task, final long delay) {
		this.executor.execute(new Runnable() {
			private void reschedule(Task t, long previousDelay) {
				RetryingExecutor.this.schedule(t, RetryingExecutor.this.nextDelay(previousDelay));
			}

			@Override
			public void run() {
				synchronized (RetryingExecutor.this.pending) {
					if (RetryingExecutor.this.paused) {
						RetryingExecutor.this.pending.add(this);
						return;
					}
				}

				RunResult result = task.run();
				if (result.status == Status2.RETRY) {
					// With no delay of its own, a first RETRY waits 30000 ms, then later ones wait
					// 60000 and then 120000, where it stays. An explicit delay of 5000 waits 5000
					// and sets the next base to 10000. FINISHED and CANCEL end here.
					final long waitMs = result.delay >= 0L ? result.delay : delay;
					Runnable retry = () -> reschedule(task, waitMs);
					RetryingExecutor.this.handler.postAtTime(retry, RetryingExecutor.this.executor, SystemClock.uptimeMillis() + waitMs);
				}

			}
		});
	}

	public void submitAll(Task... tasks) {
		submit(new SequenceTask(Arrays.asList(tasks)));
	}

	/**
	 * Does nothing unless the value changes. On resume, each parked runnable goes back to the
	 * executor, rechecks paused, then runs its task.
	 */
	public void setPaused(boolean paused) {
		if (paused != this.paused) {
			synchronized (this.pending) {
				this.paused = paused;
				if (!paused && !this.pending.isEmpty()) {
					List<Runnable> queued = new ArrayList<>(this.pending);
					this.pending.clear();

					for (Runnable runnable : queued) {
						this.executor.execute(runnable);
					}

				}
			}
		}
	}
}
