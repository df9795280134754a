/*
 * An immutable snapshot of a volume's total and free bytes, with the used amount worked out once
 * at construction.
 */
package cz.cr.device;

/**
 * Sizes of a storage volume, in bytes.
 */
public class StorageInfo {

    public final long totalSize;
    public final long availableSize;
    /**
     * The same values under the names the junk screen uses: used = total - available.
     */
    public final long total;
    public final long used;

    public StorageInfo(long totalSize, long availableSize) {
        this.totalSize = totalSize;
        this.availableSize = availableSize;
        this.total = totalSize;
        this.used = totalSize - availableSize;
    }

    /**
     * @return the used share in percent, 0 to 100
     */
    public int getPercent() {
        // Guards the division when the volume reports no size.
        if (totalSize <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps integer precision: 30 used of 64 gives 3000 / 64 = 46,
        // truncated.
        return (int) (used * 100 / totalSize);
    }
}
