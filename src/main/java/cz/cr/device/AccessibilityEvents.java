/*
 * Holds event types only; ResultEvent carries one immutable flag from the force-stop flow to its
 * EventBus subscribers.
 */
package cz.cr.device;

/**
 * Events the power boost's accessibility service posts on EventBus.
 */
public class AccessibilityEvents {

    /**
     * Posted after each force-stop attempt: result is true when Force stop was pressed and
     * confirmed, false when the app could not be stopped (e.g. it was already stopped).
     */
    public static class ResultEvent {
        public final boolean result;

        public ResultEvent(boolean result) {
            this.result = result;
        }
    }
}
