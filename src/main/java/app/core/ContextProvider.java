/*
 * Holds the view, web content, exposure state and ad size for one ad, and offers static factories
 * for script executors. Each factory pairs a task or source with a fixed thread pool.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Set;

public class ContextProvider {
    private final View view;
    private final WebContent webContent;
    private final ExposureState exposure;
    private final AdSize adSize;
    public ContextProvider(View view, WebContent webContent, ExposureState exposure, AdSize adSize) {
        this.view = view;
        this.webContent = webContent;
        this.exposure = exposure;
        this.adSize = adSize;
    }

    /**
     * Each call wraps the given set in a new ScriptSet; nothing is cached.
     */
    public ScriptSet wrap(Set<ScriptExecutor> executors) {
        return new ScriptSet(executors);
    }

    /**
     * Returns an immutable one-element set, so callers cannot add more executors to it. The
     * trigger runs on the background pool.
     */
    public static final Set<ScriptExecutor> singletonExecutor(ReadinessTrigger task) {
        return Collections.singleton(new ScriptExecutor(task, ThreadPools.BACKGROUND));
    }

    /**
     * Script sources get the foreground pool, unlike the other two factories.
     */
    public static final ScriptExecutor createExecutor(ScriptSource source) {
        return new ScriptExecutor(source, ThreadPools.FOREGROUND);
    }

    /**
     * Builds an AdScriptTask from the four arguments and schedules it on the background pool.
     */
    public static final ScriptExecutor createScriptExecutor(Context context,
                                                            AdEventListener listener,
                                                            AdResponse response,
                                                            AdContext adContext) {
        return new ScriptExecutor(new AdScriptTask(context, listener, response, adContext), ThreadPools.BACKGROUND);
    }

    public final View getView() {
        return view;
    }

    public final WebContent getWebContent() {
        return webContent;
    }

    public final ExposureState getExposure() {
        return exposure;
    }

    public final AdSize getAdSize() {
        return adSize;
    }
}
