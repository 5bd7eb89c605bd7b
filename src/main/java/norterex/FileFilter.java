package norterex;

import java.io.File;

// Decides whether a file is of interest.
@FunctionalInterface
public interface FileFilter {

    boolean accept(File file);
}
