/*
 * Logs task start and finish to a LogSink under "task." names, and also under "label." names for
 * sessions found in the given entries. Each entry maps its start session and its end session to
 * one label. These are kept in two maps: start looks up the start map, while success and failure
 * look up the end map. Finishes are tagged "s." for success and "f." for failure, and
 * cancellations log nothing.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A task logger that, besides the task name, also logs the label mapped to the task's session
 * whenever a task starts or finishes.
 */
public final class TaskLabelTracker implements TaskLogger {

    private final Map startLabels;
    private final LogSink sink;
    private final Map endLabels;

    public TaskLabelTracker(Set set, LogSink sink){
        this.sink = sink;
        // set of TaskLabelEntry
        this.endLabels = new HashMap();
        this.startLabels = new HashMap();

        // The raw set is cast to TaskLabelEntry elements. When two entries share a session, the
        // later one's label overwrites the earlier one in that map.
        for (TaskLabelEntry entry : (Set<TaskLabelEntry>)set){
            this.startLabels.put(TaskLabelEntry.getStartSession(entry), TaskLabelEntry.getLabel(entry));
            this.endLabels.put(TaskLabelEntry.getEndSession(entry), TaskLabelEntry.getLabel(entry));
        }
    }

    @Override
    public final void onCancel(Session session, String taskName) {
    }

    @Override
    public final void onFailure(Session session, String taskName, Throwable throwable) {
        sink.finish("task.".concat(String.valueOf(taskName)), "f.");
        if (this.endLabels.containsKey(session)) {
            sink.finish("label.".concat(String.valueOf((String)endLabels.get(session))), "f.");
        }
    }

    @Override
    public final void onStart(Session session, String taskName) {
        sink.start("task.".concat(String.valueOf(taskName)));
        if (this.startLabels.containsKey(session)) {
            sink.start("label.".concat(String.valueOf((String)this.startLabels.get(session))));
        }

    }

    @Override
    public final void onSuccess(Session session, String taskName) {
        sink.finish("task.".concat(String.valueOf(taskName)), "s.");
        if (this.endLabels.containsKey(session)) {
            sink.finish("label.".concat(String.valueOf((String)this.endLabels.get(session))), "s.");
        }
    }
}
