/*
 * Immutable settings for one GitHub server: web and API URLs, a public-GitHub flag, an optional
 * file, login, token, clone protocol and OAuth client credentials. The constructor is private, so
 * instances come only from the two factories. create builds a non-public config whose client
 * credentials come from the enterprise settings. createDefault targets github.com with fixed
 * client credentials. isOAuthConfigured reports whether both enterprise settings were provided.
 */
package norterex;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitHubConfig {
  /**
   * Read once when the class loads; "0" is the default returned when the setting is absent, which
   * isOAuthConfigured treats as unset.
   */
  private static final String enterpriseOauthId = Settings.get("github.enterprise.oauth.id", "0");
  private static final String enterpriseOauthSecret = Settings.get("github.enterprise.oauth.secret", "0");
  private final CloneUrl webUrl;
  private final CloneUrl apiUrl;
  private final boolean publicGitHub;
  private final File directory;
  private final String login;
  private final String token;
  private final CloneProtocol credentialStore;
  private final String clientId;
  private final String clientSecret;

  public static boolean isOAuthConfigured() {
    // Both id and secret must differ from "0"; if only one is set, the result is false.
    return !Objects.equals(enterpriseOauthId, "0") &&
           !Objects.equals(enterpriseOauthSecret, "0");
  }

  public static GitHubConfig create(@NotNull CloneUrl webUrl, @NotNull CloneUrl apiUrl,
                                    @Nullable File directory,
                                    @Nullable String login, @Nullable String token,
                                    CloneProtocol credentialStore) {
    // Passes the enterprise OAuth values even when isOAuthConfigured is false, in which case both
    // are "0".
    return new GitHubConfig(webUrl, apiUrl, false, directory, login, token, credentialStore, enterpriseOauthId, enterpriseOauthSecret);
  }

  public static GitHubConfig createDefault(CloneProtocol credentialStore) {
    // The github.api.url setting can override the API URL; the directory and login are left null.
    return new GitHubConfig(CloneUrl.parse("https://github.com"), CloneUrl.parse(Settings.get("github.api.url", "https://api.github.com")),
                            true, null, null, "35:85:74:EF:67:35:A7:CE:40:69:50:F3:C0:F6:80:CF:80:3B:2E:19", credentialStore,
                            "YOUR_GITHUB_CLIENT_ID", "YOUR_GITHUB_CLIENT_SECRET");
  }

  private GitHubConfig(@NotNull CloneUrl webUrl, @NotNull CloneUrl apiUrl, boolean publicGitHub,
                       @Nullable File directory, @Nullable String login, @Nullable String token,
                       @NotNull CloneProtocol credentialStore, @NotNull String clientId, @NotNull String clientSecret) {
    this.webUrl = webUrl;
    this.apiUrl = apiUrl;
    this.publicGitHub = publicGitHub;
    this.directory = directory;
    this.login = login;
    this.token = token;
    this.credentialStore = credentialStore;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
  }

  @NotNull
  public CloneUrl getWebUrl() {
    return this.webUrl;
  }

  @NotNull
  public CloneUrl getApiUrl() {
    return this.apiUrl;
  }

  public boolean isPublicGitHub() {
    return this.publicGitHub;
  }

  @Nullable
  public File getDirectory() {
    return this.directory;
  }

  @Nullable
  public String getLogin() {
    return this.login;
  }

  @Nullable
  public String getToken() {
    return this.token;
  }

  @NotNull
  public CloneProtocol getCredentialStore() {
    return this.credentialStore;
  }

  @NotNull
  public String getClientId() {
    return this.clientId;
  }

  @NotNull
  public String getClientSecret() {
    return this.clientSecret;
  }
}
