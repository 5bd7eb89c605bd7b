package norterex;

import org.jetbrains.annotations.Nullable;

// Authentication data of an account: a password and/or an OAuth token.
public final class AuthInfo {

    private String password;
    private String token;

    public boolean hasPassword() {
        return password != null && !password.isEmpty();
    }

    public boolean hasOAuthToken() {
        return token != null && !token.isEmpty();
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    public void setToken(@Nullable String token) {
        this.token = token;
    }
}
