package norterex;

import java.io.File;
import java.nio.file.Files;

// The directories the repository search at first start descends into: no hidden and no linked ones.
public final class AppOwner implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden() && !Files.isSymbolicLink(file.toPath());
    }
}
