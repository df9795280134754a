/*
 * A junk entry tied to one path: its name and size are read from the file system once, at
 * construction, and cleaning deletes that path.
 */
package cz.cr.device;

import java.io.File;

/**
 * Junk held in one folder (or file), named after it.
 */
public class SinglePathJunkItem extends JunkItem {

    public String path;

    public SinglePathJunkItem(Type type, String path) {
        super(type);
        this.path = path;
        this.name = new File(path).getName();
        // The size is measured here only, so it does not follow later changes under the path.
        this.size = sizeOf(new File(path));
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void clean() {
        deleteFile(new File(path));
    }
}
