/*
 * A Runnable holding a request, dispatcher, target and options; running it passes the request's
 * index and schema, with the target and options, to the dispatcher.
 */
package app.core;

public final class DispatchTask
    implements Runnable
{
    public final Request request;
    public final Dispatcher dispatcher;
    public final Target target;
    public final Options options;

    public DispatchTask(Request request, Dispatcher paramDispatcher, Target target, Options options)
    {
        this.request = request;
        dispatcher = paramDispatcher;
        this.target = target;
        this.options = options;
    }

    @Override
    public final void run()
    {
        dispatcher.dispatch(request.index, request.schema, target, options);
    }
}
