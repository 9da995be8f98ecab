package app.core;

/**
 * Helper class that makes it easy to convert Chainable to PushTask
 */
public class FutureChainer {
    private static final Scheduler SCHEDULER = new DirectScheduler();

    /**
     * Converts a Chainable to a PushTask. This method is equivalent to
     * {@code chainTransform(input, new ConstantTransformer(output))}.
     *
     * @param input  A Chainable to convert
     * @param output The value to return from the PushTask
     * @param <R>    The result type of input
     * @param <T>    The result type of output
     * @return a PushTask that completes when input does, yielding output
     */
    public static <R extends Result, T extends ResultWrapper<R>> PushTask<T> chain(Chainable<R> input, T output) {
        return chainTransform(input, new ConstantTransformer(output));
    }

    /**
     * Converts a Chainable to a PushTask. The completion of returned PushTask
     * coincides with that of {@code input}. The returned PushTask yields the result
     * of passing input's result to transformer.
     *
     * @param input       A Chainable to convert
     * @param transformer The function to apply
     * @param <R>         The result type of input
     * @param <T>         The type returned by transformer
     * @return a PushTask that completes when input does, yielding the
     * value returned by transformer
     */
    public static <R extends Result, T> PushTask<T> chainTransform(Chainable<R> input, Transformer<R, T> transformer) {
        // Every chain shares this one static scheduler, and callers cannot pass their own.
        Scheduler chainScheduler = SCHEDULER;

        SettableFuture<T> output = new SettableFuture<>();

        // The listener holds both ends. When input completes, it applies transformer and settles
        // output.
        FutureListener listener = new FutureListener(input, output, transformer, chainScheduler);
        // Registration comes last, so a completion delivered at any point after this call already
        // has a listener and a future to settle.
        input.addListener(listener);

        // Callers get only the read side. Only the listener settles it.
        return output.getFuture();
    }

    /**
     * Transformation to apply to Chainable result to convert it to a non-async value.
     */
    public interface Transformer<R extends Result, T> {
        T apply(R input);
    }
}
