/*
 * Consumer that hands its stored ResultHolder to each RewardCallback it receives; any other object
 * type throws ClassCastException.
 */
package app.core;

public final class ResultDispatcher
        implements ValueConsumer {
    public final ResultHolder result;

    public ResultDispatcher(ResultHolder result) {
        this.result = result;
    }

    @Override
    public final void accept(Object obj) {
        ResultHolder result = this.result;
        ((RewardCallback) obj).onResult(result);
    }
}
