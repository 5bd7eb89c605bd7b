package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Who commits in a repository: the name and e-mail Git uses as author.
public final class AuthorInfos {
    // user.name and user.email of the configuration, else those of the environment (GIT_AUTHOR_NAME/EMAIL);
    // either is null when neither sets it
    @NotNull
    public static UserIdentity resolve(@NotNull Config config, @NotNull Repository repository) {
        String name = config.getString("user", null, "name");
        String email = config.getString("user", null, "email");
        if (name == null) {
            name = System.getenv("GIT_AUTHOR_NAME");
        }
        if (email == null) {
            email = System.getenv("GIT_AUTHOR_EMAIL");
        }
        return new UserIdentity(name, email);
    }
}
