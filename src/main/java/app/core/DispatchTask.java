/*
 * Runnable that, when run, forwards an event code and parameter to the controller's callback, and
 * does nothing if the controller has no callback at that moment.
 */
package app.core;

final class DispatchTask implements Runnable {
    final int eventCode;
    final int eventParam;
    final Controller controller;

    DispatchTask(Controller controller, int eventCode, int eventParam) {
        super();
        this.controller = controller;
        this.eventCode = eventCode;
        this.eventParam = eventParam;
    }

    @Override
    public final void run() {
        Controller controller = this.controller;
        if(Controller.getCallback(controller) != null) {
            Controller.getCallback(controller).onEvent(this.eventCode, this.eventParam);
        }
    }
}
