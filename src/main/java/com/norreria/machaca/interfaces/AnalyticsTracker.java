package com.norreria.machaca.interfaces;

/**
 * Platform-neutral analytics sink. Screens get an implementation through IGame.getTracker, and the
 * platform side exposes one through IReceiver.getGAITracker, so game code never depends on a
 * concrete tracker.
 */
public interface AnalyticsTracker {

	public void startSession();

	public void trackPageView(String name);

	/**
	 * Tracks an event. Events are general user interactions with the application
	 *
	 * @param category Category of interaction
	 * @param action   Type of interaction
	 * @param label    Label of the event
	 * @param value    an optional value
	 */
	public void trackEvent(String category, String action, String label, long value);

	/**
	 * Tracks exceptions.
	 *
	 * @param exceptionMessage Description of the exception.
	 * @param exception        The exception to log
	 * @param fatal            True for fatal, false otherwise
	 */
	public void trackException(String exceptionMessage, Throwable exception, boolean fatal);

	/**
	 * Track the timing between events
	 *
	 * @param category      Category of timing (assets eg)
	 * @param timeMs        Measure within this application (in milliseconds).
	 * @param name          Name of the variable.
	 * @param label         Name of the timing.
	 */
	public void trackTiming(String category, long timeMs, String name, String label);

	/**
	 * Tracking usage of social plugins
	 *
	 * @param network social network used
	 * @param action  social action performed
	 * @param target  target of the action
	 */
	public void trackSocial(String network, String action, String target);

	public void dispatch();
}
