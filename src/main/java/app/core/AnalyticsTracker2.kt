package app.core

/**
 * The app's analytics registry ({@link Tracker}) under the name some screens import.
 */
typealias AnalyticsTracker2 = Tracker
