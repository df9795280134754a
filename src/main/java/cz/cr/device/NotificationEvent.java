/*
 * Immutable EventBus payloads. The outer event carries a type and a flag for switching
 * notifications, and the nested Message carries only a code; subscribers tell them apart by class.
 */
package cz.cr.device;

/**
 * EventBus event that switches the service's notifications: type 1 turns pushes on or off, type 2
 * shows or hides the notification bar.
 */
public class NotificationEvent {
    public final int type;
    public final boolean enabled;

    public NotificationEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * EventBus event telling that a state the notification bar shows has changed: 1 Wi-Fi,
     * 2 connectivity, 3 torch, 4 ringer mode, 5 bluetooth. Not a NotificationEvent, so it never
     * reaches the switch above.
     */
    public static class Message {
        public final int code;

        public Message(int code) {
            this.code = code;
        }
    }
}
