/*
 * Holds the event types posted on the default EventBus; an UpdateEvent carries the feature type
 * whose cards should refresh.
 */
package cz.cr.device;

/**
 * EventBus events about feature cards.
 */
public class FunctionEvents {

    /**
     * Posted when the description data of a feature changed; cards of that type re-render.
     */
    public static class UpdateEvent {
        public FunctionType type;

        public UpdateEvent(FunctionType type) {
            this.type = type;
        }
    }
}
