/*
 * Subscriber base that is also an AtomicInteger and a queue, where offer always throws
 * UnsupportedOperationException.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QueueSubscriber<T> extends AtomicInteger implements FlowSubscriber, SimplePlainQueue {
    /**
     * Needed because AtomicInteger is Serializable.
     */
    private static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(Object o) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
