/*
 * Keeps a GitLab account's domain and SSH choice, which writeSettings and readSettings carry
 * through the property settings, while the token lives in the AccountSettings secrets under a key
 * built from the domain and is copied into the auth info. Set the domain before the token, because
 * the key depends on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A GitLab account: the server's domain (e.g. https://gitlab.com), whether to clone by SSH, and the
// personal access token, kept in the account settings under the domain.
public final class GitLabAccount extends HostingAccount {
    private final AccountSettings settings;
    @Nullable
    private String domain;
    private boolean useSsh;

    public GitLabAccount(@NotNull AccountSettings settings) {
        this.settings = settings;
    }

    @Nullable
    public String getDomain() {
        return domain;
    }

    public void setDomain(@Nullable String domain) {
        this.domain = domain;
    }

    public boolean isUseSsh() {
        return useSsh;
    }

    public void setUseSsh(boolean useSsh) {
        this.useSsh = useSsh;
    }

    /**
     * A null domain would build the key "gitlab:null", so it counts as having no token.
     */
    public boolean hasToken() {
        return domain != null && settings.getSecret(secretKey()) != null;
    }

    /**
     * Stores the token under the current domain's key; a null token is passed on to the settings
     * as well.
     */
    public void setToken(@Nullable String token) {
        getAuthInfo().setToken(token);
        settings.setSecret(secretKey(), token);
    }

    private String secretKey() {
        return "gitlab:" + domain;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("domain", domain);
        writer.putBoolean("useSsh", useSsh);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        // The domain is read before the token because the secret's key depends on it; a missing
        // entry keeps the current value.
        domain = reader.getString("domain", domain);
        useSsh = reader.getBoolean("useSsh", useSsh);
        getAuthInfo().setToken(settings.getSecret(secretKey()));
    }
}
