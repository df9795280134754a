/*
 * Junk item over a list of paths. Its total size is summed once at construction, and its clean
 * deletes every path.
 */
package cz.cr.device;

import java.io.File;
import java.util.List;

/**
 * Junk made of several files or folders, cleaned together.
 */
public class PathListJunkItem extends JunkItem {

    protected List<String> paths;

    public PathListJunkItem(Type type, CharSequence name, List<String> paths) {
        super(type);
        this.name = name;
        this.paths = paths;
        // Size is summed only here, so paths added to the kept list later are cleaned but not
        // counted in size.
        for (String path : paths) {
            size += sizeOf(new File(path));
        }
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public String getPath() {
        return paths.isEmpty() ? null : paths.get(0);
    }

    @Override
    public void clean() {
        for (String path : paths) {
            deleteFile(new File(path));
        }
    }
}
