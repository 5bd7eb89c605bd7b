package norterex;

import org.jetbrains.annotations.NotNull;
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

    // the secret to log in with: the password, else the OAuth token
    @Nullable
    public String getLogin() {
        return hasPassword() ? password : token;
    }

    // Makes sure there is a secret to log in with; false if there is none (nothing was entered), which callers treat
    // as a cancelled login.
    public boolean authenticate(CertificateHelper prompts) {
        return hasPassword() || hasOAuthToken();
    }

    // makes sure there is a secret to log in with (see authenticate); false if there is none
    public boolean authorize(@NotNull AuthPrompts prompts) {
        return hasPassword() || hasOAuthToken();
    }

    // the secret sent to the server: the OAuth token if there is one, else the password
    @Nullable
    public String getSecret() {
        return hasOAuthToken() ? token : password;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    public void setToken(@Nullable String token) {
        this.token = token;
    }
}
