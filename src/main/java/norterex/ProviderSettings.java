/*
 * Keeps the enabled, enterprise and create-remote flags common to hosting providers and stores
 * them as booleans. Subclasses also get helpers that store an AuthInfo as two string keys under a
 * prefix. readSettings takes the current field values as defaults, so keys missing from a file
 * leave the initial values: enabled and createRemote true, enterprise false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of the hosting provider settings.
public abstract class ProviderSettings implements HostingProvider {

    private boolean enabled = true;
    private boolean enterprise;
    private boolean createRemote = true;

    protected ProviderSettings(@NotNull SettingsContext context) {
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean getDefaultCreateRemote() {
        return createRemote;
    }

    @Override
    public void setCreateRemote(boolean createRemote) {
        this.createRemote = createRemote;
    }

    // Whether this is a self-hosted (enterprise) server instead of the public service.
    public boolean isEnterprise() {
        return enterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    @Nullable
    public String getAccessToken() {
        AuthInfo auth = getAuthentication();
        // Only a token marked as OAuth is returned; a password alone, or a token that is not
        // OAuth, gives null.
        return auth != null && auth.hasOAuthToken() ? auth.getToken() : null;
    }

    @NotNull
    protected static AuthInfo prepareAuth(@Nullable AuthInfo auth) {
        return auth != null ? auth : new AuthInfo();
    }

    protected static void writeAuth(@NotNull PropWriter writer, @NotNull String key, @Nullable AuthInfo auth) {
        if (auth == null) {
            return;
        }
        // Stored as key.password and key.token; putString skips a part that is null.
        writer.putString(key + ".password", auth.getPassword());
        writer.putString(key + ".token", auth.getToken());
    }

    @Nullable
    protected static AuthInfo readAuth(@NotNull PropReader reader, @NotNull String key) {
        String password = reader.getString(key + ".password", null);
        String token = reader.getString(key + ".token", null);
        // With neither key present, the result is null, so an AuthInfo written with both parts
        // null reads back as null. prepareAuth turns that null into a new AuthInfo.
        if (password == null && token == null) {
            return null;
        }
        AuthInfo auth = new AuthInfo();
        auth.setPassword(password);
        auth.setToken(token);
        return auth;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putBoolean("enabled", enabled);
        writer.putBoolean("enterprise", enterprise);
        writer.putBoolean("createRemote", createRemote);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        enabled = reader.getBoolean("enabled", enabled);
        enterprise = reader.getBoolean("enterprise", enterprise);
        createRemote = reader.getBoolean("createRemote", createRemote);
    }
}
