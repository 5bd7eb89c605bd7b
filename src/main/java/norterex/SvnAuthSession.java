package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The login to a Subversion location: the user name and the password (AuthInfo); svn+ssh locations go through
// the SSH configuration.
public final class SvnAuthSession {
    private final AuthInfo authInfo = new AuthInfo();
    private String username;

    private SvnAuthSession() {
    }

    @NotNull
    public static SvnAuthSession create(@NotNull SshConfig sshConfig, @NotNull String location) {
        return new SvnAuthSession();
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable String username) {
        this.username = username;
    }

    @NotNull
    public AuthInfo getAuthInfo() {
        return authInfo;
    }
}
