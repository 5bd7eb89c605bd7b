/*
 * A URL, user and password triple, each possibly null, that persists itself as the string settings
 * "url", "user" and "password".
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A stored login for a URL.
public final class Credential implements Storable {

    private String url;
    private String user;
    private String password;

    /**
     * The empty constructor leaves all fields null for readSettings to fill.
     */
    public Credential() {
    }

    public Credential(@Nullable String url, @Nullable String user, @Nullable String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getUser() {
        return user;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("url", url);
        writer.putString("user", user);
        writer.putString("password", password);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        url = reader.getString("url", url);
        user = reader.getString("user", user);
        password = reader.getString("password", password);
    }
}
