package app.core;

public final class Retry {

    /**
     * Invokes the function repeatedly until the combiner returns null or the count runs out.
     * @param <TInput> The input type.
     * @param <TResult> The output type.
     * @param <TException> The exception type.
     * @param times The maximum number of times to invoke the function.
     * @param inputValue The input value for the function.
     * @param function Function to invoke.
     * @param combiner Produces the next input from the previous input and result.
     * @return The function result.
     * @throws TException If the function throws.
     */
    public static <TInput, TResult, TException extends Throwable> TResult retry(
            int times,
            TInput inputValue,
            ThrowingFunction<TInput, TResult, TException> function,
            Combiner<TInput, TResult> combiner) throws TException {

        // A count below one still invokes the function exactly once, and the combiner is never
        // consulted.
        if (times < 1) {
            return function.apply(inputValue);
        }

        TResult result;

        // Stops as soon as the combiner returns null; times = 3 allows at most three calls, and
        // the last call's result is returned.
        do {
            result = function.apply(inputValue);
            inputValue = combiner.combine(inputValue, result);
        } while (inputValue != null && --times >= 1);

        return result;
    }
}
