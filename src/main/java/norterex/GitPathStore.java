package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

// Holds the path of the Git executable in use.
public interface GitPathStore extends GitConfigContext {
    @Nullable
    File get();

    void set(@Nullable File file);

    @Nullable
    @Override
    default File getGit() {
        return get();
    }
}
