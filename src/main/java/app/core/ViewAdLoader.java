/*
 * Ad renderer for responses whose slot config carries content. Rendering runs asynchronously on
 * the executor. It creates and tracks the web view, builds an AdTask around an AdViewBinder, wires
 * up events and the renderer, loads the slot's content into the view and maps the loaded view
 * through ViewLoadedFunction. The view tracker is stopped when the returned future completes.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;

public final class ViewAdLoader implements AdRenderer {
    private final Context context;
    private final AdEventListener listener;
    private final AdContext adContext;
    private final Executor executor;
    private final TaskFactory loaderFactory;
    private final AdViewFactory adViewFactory;
    private final boolean adFlag;
    private final VideoOptions videoOptions;

    public ViewAdLoader(Context context, AdEventListener listener, AdContext adContext, Executor executor, TaskFactory loaderFactory, AdViewFactory adViewFactory, VideoOptions videoOptions) {
        this.context = context;
        this.adContext = adContext;
        this.loaderFactory = loaderFactory;
        this.executor = executor;
        this.listener = listener;
        this.adViewFactory = adViewFactory;
        this.videoOptions = videoOptions;
        // Read once per loader; a null flag value throws on unboxing.
        this.adFlag = (Boolean) FlagStore.getInstance().get(Flags.RENDER_VIDEO_OPTIONS);
    }

    @Override
    public final boolean canRender(AdSlot adSlot, ServerResponse response) {
        SlotConfig slotConfig = response.slotConfig;
        // render reads slotConfig.baseUrl and content without checks, so it relies on this
        // returning true first.
        return slotConfig != null && slotConfig.content != null;
    }

    @Override
    public final AsyncResult render(AdSlot adSlot, ServerResponse response) {
        ViewTracker helper = new ViewTracker();
        // Chaining from an immediate null future moves view creation onto the executor.
        AsyncResult future = FutureUtils.transformAsync(FutureUtils.immediate(null), ignored -> {
            WebContent webContent = adViewFactory.createView(this.adContext.displaySpec, response, adSlot.request.params);
            webContent.applyViewOptions(response.viewOptions);
            helper.track(this.context, (View) webContent);
            // The binder is built before the task exists, so it receives this holder and the task
            // is set into it afterwards.
            TaskHolder callback = new TaskHolder();
            TaskFactory loaderFactory = this.loaderFactory;
            LoadRequest request = new LoadRequest(adSlot, response, null);
            Context context = this.context;
            AdEventListener listener = this.listener;
            AdContext adContext = this.adContext;
            boolean adFlag = this.adFlag;
            VideoOptions videoOptions = this.videoOptions;
            AdViewBinder loader = new AdViewBinder(context, listener, callback, response, webContent, adContext, adFlag, videoOptions);
            AdTask task = loaderFactory.createTask(request, new TaskParams(loader, webContent));
            callback.setTask(task);
            task.events().subscribe(new ViewEventHandler(webContent), ThreadPools.sharedExecutor);
            // Video options reach the renderer only when the flag read at construction is true.
            task.renderer().attach(webContent, true, this.adFlag ? this.videoOptions : null);
            task.renderer();
            SlotConfig slotConfig = response.slotConfig;
            return FutureUtils.transform(ContentLoader.load(webContent, slotConfig.baseUrl, slotConfig.content), new ViewLoadedFunction(this, webContent, response, task), executor);
        }, executor);
        // Runs whether the future succeeds, fails or is cancelled, so tracking always stops.
        future.addListener(helper::stop, executor);
        return future;
    }
}
