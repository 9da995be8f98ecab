package app.core;

import java.util.Map;

/**
 * Message handler that runs a ListenerTask on the controller's executor only when
 * ListenerController.shouldHandle accepts the map; obj is ignored.
 */
final class ExecutingListener implements GmsgHandler {
  final ListenerController controller;

  ExecutingListener(ListenerController controller) {
    this.controller = controller;
  }

  @Override
  public final void handle(Object obj, Map map) {
    if (!ListenerController.shouldHandle(this.controller, map)) {
      return;
    }
    ListenerController.getExecutor(this.controller).execute(new ListenerTask(this));
  }
}
