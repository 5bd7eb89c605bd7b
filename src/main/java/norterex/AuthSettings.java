package norterex;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Supplies the credentials for talking to a remote repository URL (null: none known, use the Git defaults).
public interface AuthSettings {
    @Nullable
    CredentialsProvider getCredentials(@NotNull String url);
}
