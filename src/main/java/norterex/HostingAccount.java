package norterex;

import org.jetbrains.annotations.NotNull;

// A configured account of a hosting provider (GitLab, ...); its secret is kept in its authentication data.
public abstract class HostingAccount implements Storable {
    private final AuthInfo authInfo = new AuthInfo();

    @NotNull
    public AuthInfo getAuthInfo() {
        return authInfo;
    }
}
