package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Recognizes Mercurial repositories by their .hg directory.
public final class HgRepositories {
    public static final File HG_DIR = new File(".hg");

    public static boolean isRepository(@NotNull File directory) {
        return new File(directory, HG_DIR.getName()).isDirectory();
    }
}
