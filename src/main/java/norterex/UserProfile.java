package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

// Where the Mercurial user configuration (user name and e-mail) comes from: the hg executable.
public interface UserProfile {
    @Nullable
    File get();
}
