/*
 * Keeps one feature card's type and count. The count becomes the description's format arguments,
 * and update() posts an UpdateEvent on the default EventBus so listeners for that type re-render.
 */
package cz.cr.device;

import org.greenrobot.eventbus.EventBus;

/**
 * Data of one feature card: its type and a count shown in the description (0 shows the plain
 * description).
 */
public class FunctionCardModel {
    private FunctionType type;
    private int count;

    public FunctionCardModel(FunctionType type, int count) {
        this.type = type;
        this.count = count;
    }

    public FunctionType getType() {
        return type;
    }

    public boolean shouldShow() {
        return true;
    }

    public Object[] getDescriptionArgs() {
        // Null selects the plain description; a count of 3 gives the arguments {3}.
        if (count <= 0) {
            return null;
        }
        return new Object[]{count};
    }

    /**
     * Tells the cards of this type to render the description again.
     */
    public void update() {
        EventBus.getDefault().post(new FunctionEvents.UpdateEvent(type));
    }
}
