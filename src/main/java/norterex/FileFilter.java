package norterex;

import java.io.File;

// Decides whether a file is of interest.
@FunctionalInterface
public interface FileFilter extends Decorations {

    boolean accept(File file);
}
