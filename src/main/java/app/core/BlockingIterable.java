/*
 * Turns a source into a blocking iterator that yields the most recent item rather than every item.
 * Each iterator() call subscribes a fresh BlockingIterator to the source's materialized
 * notifications. onNext keeps only the latest notification in an atomic slot and a semaphore wakes
 * the consumer; hasNext blocks for that notification and next hands its value out.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockingIterable<T> implements Iterable<T> {

	final Source<T> source;

	public BlockingIterable(Source<T> source) {
		this.source = source;
	}

	@Override
	public Iterator<T> iterator() {
		BlockingIterator<T> iterator = new BlockingIterator<T>();
		ResponseObservable.wrap(source).materialize().subscribe(iterator);
		return iterator;
	}

	static final class BlockingIterator<T> extends BaseDisposableObserver<Notification<T>> implements Iterator<T> {

		Notification<T> current;
		final Semaphore available = new Semaphore(0);
		final AtomicReference<Notification<T>> latest = new AtomicReference<Notification<T>>();

		@Override
		public void onNext(Notification<T> notification) {
			// Only a notification that fills an empty slot releases a permit.
			if (latest.getAndSet(notification) == null) {
				available.release();
			}
		}

		@Override
		public boolean hasNext() {
			if ((current != null && current.isError())) {
				throw ExceptionHelper.wrap(current.getError());
			}
			if (current == null) {
				try {
					ThreadUtils.verifyNonBlocking();
					available.acquire();
				} catch (InterruptedException e) {
					// On interruption the subscription is dropped and the error is kept in
					// current, so each later hasNext rethrows it.
					dispose();
					current = Notification.ofError(e);
					throw ExceptionHelper.wrap(e);
				}
				// If a and b arrive before the consumer wakes, only one permit exists and the slot
				// holds b, so a is skipped.
				Notification<T> andSet = latest.getAndSet(null);
				current = andSet;
				if (andSet.isError()) {
					throw ExceptionHelper.wrap(andSet.getError());
				}
			}
			// A completion notification has no value, so the result is false, and because current
			// stays set, later calls return false without blocking.
			return current.hasValue();
		}

		@Override
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			T o = current.getValue();
			current = null;
			return o;
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onError(Throwable e) {
			RxHooks.onError(e);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Read-only iterator.");
		}
	}
}
