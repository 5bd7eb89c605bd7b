/*
 * Persisted Bitbucket account settings: auth token, account name, and flags for SSH URLs and OAuth
 * repository authentication, plus an in-memory pending request. writeSettings and readSettings
 * handle the same four keys after the base class's own. On read, each field's current value is
 * passed as the default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitbucketSettings extends BaseSettings {
  private AuthInfo token;
  private String account;
  private boolean useSshUrl;
  /**
   * Stays true unless readSettings loads a stored false.
   */
  private boolean useOAuthRepositoryAuthentication = true;
  /**
   * Not written by writeSettings, so it lives only in memory; its accessors are synchronized,
   * unlike those of the other fields.
   */
  private PendingRequest pendingRequest;

  public BitbucketSettings(@NotNull SettingsContext context) {
    super(context);
  }

  @Override
  @NotNull
  public String getProviderId() {
    return "bitbucket";
  }

  /**
   * Only an OAuth token counts as authorized, whereas hasCredentials also accepts a password.
   */
  @Override
  public boolean isAuthorized() {
    return this.token != null && this.token.hasOAuthToken();
  }

  /**
   * Stores whatever resolveToken returns back into the field, so later reads and writeSettings see
   * the resolved token; getValidToken does the same.
   */
  @Override
  public AuthInfo getToken() {
    return this.token = this.resolveToken(this.token);
  }

  public boolean hasCredentials() {
    return this.token != null && (this.token.hasOAuthToken() || this.token.hasPassword());
  }

  public AuthInfo getValidToken() {
    return this.token = this.resolveToken(this.token);
  }

  public boolean isUseSshUrl() {
    return this.useSshUrl;
  }

  public void setUseSshUrl(boolean useSshUrl) {
    this.useSshUrl = useSshUrl;
  }

  public boolean isUseOAuthRepositoryAuthentication() {
    return this.useOAuthRepositoryAuthentication;
  }

  public void setUseOAuthRepositoryAuthentication(boolean useOAuthRepositoryAuthentication) {
    this.useOAuthRepositoryAuthentication = useOAuthRepositoryAuthentication;
  }

  public String getAccount() {
    return this.account;
  }

  public void setAccount(@NotNull String account) {
    this.account = account;
  }

  @Nullable
  public synchronized PendingRequest getPendingRequest() {
    return this.pendingRequest;
  }

  public synchronized void setPendingRequest(@Nullable PendingRequest pendingRequest) {
    this.pendingRequest = pendingRequest;
  }

  public synchronized void clearPendingRequest() {
    this.pendingRequest = null;
  }

  @Override
  public void writeSettings(@NotNull PropWriter t) {
    super.writeSettings(t);
    // The token is saved under the key "refreshToken", and readToken in readSettings must use that
    // same key.
    this.writeToken(t, "refreshToken", this.token);
    t.writeString("account", this.account);
    t.writeBoolean("useSshUrl", this.useSshUrl);
    t.writeBoolean("useOAuthRepositoryAuthentication", this.useOAuthRepositoryAuthentication);
  }

  @Override
  public void readSettings(@NotNull PropReader reader) throws PropertyException {
    super.readSettings(reader);
    this.token = this.readToken(reader, "refreshToken");
    this.account = reader.read("account", this.account);
    this.useSshUrl = reader.readBoolean("useSshUrl", this.useSshUrl);
    this.useOAuthRepositoryAuthentication = reader.readBoolean("useOAuthRepositoryAuthentication", this.useOAuthRepositoryAuthentication);
  }
}
