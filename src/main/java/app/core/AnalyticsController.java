package app.core;

/**
 * The settings an {@link Analytics} destination runs with: whether clicks on tracked links are
 * reported to it ({@code $.ClickTracker} reads this before it tracks a click).
 */
public class AnalyticsController {
    public boolean clickTrackingEnabled;
}
