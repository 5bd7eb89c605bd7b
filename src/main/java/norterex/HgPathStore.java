package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

// Holds the path of the Mercurial executable in use.
public interface HgPathStore extends UserProfile {
    void set(@Nullable File file);
}
