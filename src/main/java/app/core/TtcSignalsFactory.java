/*
 * Provider that returns a new SignalTaskSpec named ttc, with stages SIGNALS and RENDERER, on each
 * get; create returns the shared instance from SharedInstanceHolder2.
 */
package app.core;

public final class TtcSignalsFactory implements Provider2 {

    public static TtcSignalsFactory create() {
        return SharedInstanceHolder2.getInstance();
    }

    @Override
    public final Object get() {
        return new SignalTaskSpec("ttc", TaskStage.SIGNALS, TaskStage.RENDERER);
    }

    public TtcSignalsFactory() {
    }
}
