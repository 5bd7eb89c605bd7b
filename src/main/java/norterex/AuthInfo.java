package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Authentication data of an account: a password and/or an OAuth token.
public final class AuthInfo {

    private String password;
    private String token;
    private boolean optional;
    private boolean storePassword;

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

    // gets the account's secret ready to be entered (the stored one is replaced), then goes on with the callback
    public void prepare(@NotNull ResultListener listener, @NotNull ActionListener callback) {
        token = null;
        callback.handle();
    }

    // goes on with the callback if there is a secret to log in with, else tells the listener
    public void verify(@NotNull ResultListener listener, @NotNull ActionListener callback) {
        if (hasPassword() || hasOAuthToken()) {
            callback.handle();
        } else {
            listener.showError("No access token has been entered.", "Enter the token of your account.");
        }
    }

    // an SSH password or passphrase: the value, whether it may be left empty (a key without passphrase) and, when
    // it is a saved one, whether the master password that protects saved passwords has been entered
    @Nullable
    public String getValue() {
        return password;
    }

    public boolean hasValue() {
        return password != null;
    }

    // whether the password is to be stored (the user chose so when logging in)
    public boolean isStorePassword() {
        return storePassword;
    }

    public void setStorePassword(boolean storePassword) {
        this.storePassword = storePassword;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean unlock(@NotNull ResultListener owner) {
        return !(owner instanceof MasterPasswordOwners) || ((MasterPasswordOwners) owner).unlock();
    }

    @Nullable
    public String getToken() {
        return token;
    }

    public void setToken(@Nullable String token) {
        this.token = token;
    }
}
