package norterex;

import java.io.IOException;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppStates;

// The GitHub page of the Preferences: the configured GitHub accounts; Add Account checks the token with the host's API
// (the account is the token's login) before the account is stored, a refused token is reported.
public final class GitHubAccountTab extends AccountTab {

    public GitHubAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        super(page, appStates, "Host:", "github.com", "Token:");
    }

    @Override
    protected Storable verify(@NotNull String hostName, @NotNull String tokenText, @NotNull CertificateStore window) {
        GitHubSettings settings = new GitHubSettings(appStates.getSettingsContext());
        settings.getPassword().setToken(tokenText);
        try {
            settings.setAccount(GitHubClient.forHost(hostName, settings.getPassword().getToken()).getLogin());
        } catch (IOException | IllegalArgumentException e) {
            Dialogs.showError("GitHub", "The token was refused.", e.getMessage(), true, window);
            return null;
        }
        if (!"github.com".equalsIgnoreCase(hostName)) {
            settings.setEnterprise(true);
            settings.setRootUrl(CloneUrl.parse("https://" + hostName));
            settings.setApiUrl(GitHubSettings.toApiUrl(settings.getRootUrl()));
        }
        return settings;
    }

    @Override
    protected String describe(@NotNull Object provider) {
        if (!(provider instanceof GitHubSettings)) {
            return null;
        }
        GitHubSettings settings = (GitHubSettings) provider;
        return settings.getAccount() + " @ " + (settings.getRootUrl() != null ? settings.getRootUrl() : "github.com");
    }
}
