package norterex;

import org.jetbrains.annotations.NotNull;

// A file node of a changes selection, which knows the repository it belongs to.
public interface NodeFile {
    @NotNull
    RepoModel getRepository();

    // the repository's directory
    @NotNull
    default java.io.File getFile() {
        return getRepository().getFile();
    }
}
