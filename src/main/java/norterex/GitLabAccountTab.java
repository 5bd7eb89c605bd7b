package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppStates;

// The GitLab page of the Preferences: the configured GitLab accounts; Add Account checks the personal access token by
// listing the user's projects on the server before the account is stored (its token in the secrets file).
public final class GitLabAccountTab extends AccountTab {
    private final AccountSettings secrets;

    public GitLabAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        super(page, appStates, "Domain:", "https://gitlab.com", "Access token:");
        this.secrets = new SecretsFile(new File(appStates.getSettingsDirs().getSettingsDir(), "secrets.properties"));
    }

    @Override
    protected Storable verify(@NotNull String domain, @NotNull String text, @NotNull CertificateStore window) {
        if (!GitLabHosting.isValidToken(text)) {
            Dialogs.showError("GitLab", "The entered token contains invalid characters.", "Use a Personal Access Token from your GitLab account.", true, window);
            return null;
        }
        GitLabAccount account = new GitLabAccount(secrets);
        account.setDomain(domain);
        java.util.List projects;
        try {
            projects = new GitLabProjectLister(appStates.getAppSettings().getProxySettings(), NetworkConfig.instance,
                new OAuthCredentials(null, window), window).listProjects(account, text);
        } catch (Exception e) {
            Dialogs.showError("GitLab", "The account could not be verified.", e.getMessage(), true, window);
            return null;
        }
        account.setToken(text);
        Dialogs.showMessage("GitLab", "The account has been added.", "Projects on " + account.getDomain() + ": " + projects.size(), true, window);
        return account;
    }

    @Override
    protected void forget(@NotNull Storable account) {
        ((GitLabAccount) account).setToken(null);
    }

    @Override
    protected String describe(@NotNull Object provider) {
        return provider instanceof GitLabAccount ? ((GitLabAccount) provider).getDomain() : null;
    }
}
