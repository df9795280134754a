/*
 * Immutable EventBus payload naming a package and its kind of change; subscribers check type 2 for
 * a removal.
 */
package cz.cr.device;

/**
 * EventBus event for a package change; type 2 means the package was removed.
 */
public class PackageEvent {
    public final String packageName;
    public final int type;

    public PackageEvent(String packageName, int type) {
        this.packageName = packageName;
        this.type = type;
    }
}
