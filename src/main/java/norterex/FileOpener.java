package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Opens a file or directory (a repository) in a project view.
public interface FileOpener extends MatcherFactory {
    void openFile(@NotNull File file, boolean focus);
}
