package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The stored settings of one hosting provider account: the service URL and the account's token.
public abstract class BaseSettings implements Storable {
    @Nullable
    private String url;

    protected BaseSettings(@NotNull SettingsContext context) {
    }

    // "bitbucket", "github", ... the key the settings are stored and looked up under
    @NotNull
    public abstract String getProviderId();

    public abstract boolean isAuthorized();

    @Nullable
    public abstract AuthInfo getToken();

    // the base URL of the service's REST API, from the settings
    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    // the token to use: the stored one, or a new empty one to be filled in by the authentication dialog
    @NotNull
    protected AuthInfo resolveToken(@Nullable AuthInfo token) {
        return token != null ? token : new AuthInfo();
    }

    protected void writeToken(@NotNull PropWriter writer, @NotNull String key, @Nullable AuthInfo token) {
        writer.writeString(key, token == null ? null : token.getToken());
    }

    @Nullable
    protected AuthInfo readToken(@NotNull PropReader reader, @NotNull String key) {
        String value = reader.readString(key, null);
        if (value == null) {
            return null;
        }
        AuthInfo token = new AuthInfo();
        token.setToken(value);
        return token;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.writeString("url", url);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        url = reader.readString("url", url);
    }
}
