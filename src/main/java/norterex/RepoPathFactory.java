package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Repository paths of files.
public final class RepoPathFactory {
    // the path of the file below the root directory (both made canonical); null if it is not below the root
    @Nullable
    public static RepoPath of(@NotNull File root, @NotNull File file) throws IOException {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(rootPath)) {
            return RepoPath.ROOT;
        }
        if (!filePath.startsWith(rootPath + File.separator)) {
            return null;
        }
        return RepoPath.parse(filePath.substring(rootPath.length() + 1).replace(File.separatorChar, '/'));
    }
}
