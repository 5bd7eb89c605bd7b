package norterex;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.jetbrains.annotations.Nullable;

// How a repository of a hosting account is cloned: the account's user name and password (or token), if it needs them.
public class CloneSettings {
    @Nullable
    private final String user;
    @Nullable
    private final String password;

    public CloneSettings(@Nullable String user, @Nullable String password) {
        this.user = user;
        this.password = password;
    }

    // the credentials for the clone, null to use the ones of the system (SSH keys, credential helpers)
    @Nullable
    public CredentialsProvider getCredentials() {
        return user != null ? new UsernamePasswordCredentialsProvider(user, password != null ? password : "") : null;
    }
}
