/*
 * Calls a reflected static method that returns settings JSON for a source URL and a time window,
 * parses it into ParsedSettings, and applies the label and delays to the shared target object. The
 * constructor only stores the source and the window; execute does all the work.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public final class AsyncSettingsTask extends ReflectiveTask {
    private final long startMillis;
    private final long endMillis;
    private final SettingsSource source;

    public AsyncSettingsTask(TaskContext context, String className, String methodName, com.google.android.gms.internal.ads.p target, int version, int opcode, SettingsSource source, long startMillis, long endMillis) {
        super(context, "fJzM8V+ATbwMqso1FfvPLoBhYN4ojhn6bStsV+iGZGXUcAQ5UdVWi/JBwFYSjW+Z", "EqhZfeJdagDkdmNpQFhVQ7G0RKq67vK3QlT8DoNCRs8=", target, version, 11);
        this.source = source;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    protected final void execute() throws IllegalAccessException, InvocationTargetException {
        // With no source the task does nothing and the target keeps its values.
        if (this.source != null) {
            // The receiver is null because the method is static; its result must be a String or
            // the cast throws ClassCastException.
            String json = (String) method.invoke(null, this.source.getUrl(), this.startMillis, this.endMillis);
            ParsedSettings settings = new ParsedSettings(json);

            // Locking the target makes the three updates appear together to any other code that
            // synchronizes on it.
            synchronized (target) {
                target.setLabel(settings.label);
                // A negative delay leaves the current one in place, while the label is always
                // overwritten.
                if (settings.startDelay >= 0L) {
                    target.setStartDelay(settings.startDelay);
                }
                if (settings.endDelay >= 0L) {
                    target.setEndDelay(settings.endDelay);
                }
            }
        }
    }

}
