/*
 * Under the task source's lock, passes the task's result to the source's listener if one is set;
 * with no listener, run does nothing.
 */
package $;

final class SuccessCallbackRunner implements Runnable {
    final TaskSource taskSource;
    final PushTask task;

    SuccessCallbackRunner(TaskSource taskSource, PushTask task) {
        this.taskSource = taskSource;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (TaskSource.getLock(taskSource)) {
            if (TaskSource.getListener(taskSource) != null) {
                TaskSource.getListener(taskSource).onSuccess(task.getResult());
            }
        }
    }
}
