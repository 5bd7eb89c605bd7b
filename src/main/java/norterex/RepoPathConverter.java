package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Converts the files passed to a repository command: relative files are taken relative to the repository root.
final class RepoPathConverter {
    @NotNull
    static List<File> convert(@NotNull List files, @NotNull ProjectEntry2 root) {
        List<File> result = new ArrayList<>();
        for (File file : (List<File>) files) {
            result.add(file.isAbsolute() ? file : new File(root.getDirectory(), file.getPath()));
        }
        return result;
    }
}
