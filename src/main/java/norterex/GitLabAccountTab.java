package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppStates;

// The GitLab page of the Preferences: the configured GitLab accounts and the GitLabConfigPage (domain,
// access token, SSH); Add Account checks the personal access token by listing the user's projects on the server before
// the account is stored (its token in the secrets file).
public final class GitLabAccountTab extends AccountTab {
    private final AccountSettings secrets;
    private final GitLabConfigPage editor = new GitLabConfigPage(false);

    public GitLabAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        super(page, appStates, null, null, null);
        this.secrets = new SecretsFile(new File(appStates.getSettingsDirs().getSettingsDir(), "secrets.properties"));
        Control control = editor.createControl(null, page);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        control.moveAbove(null);
        ButtonGroup group = ButtonGroup.create();
        editor.registerControls(group);
        group.finish();
    }

    @Override
    protected Storable verify(@NotNull String domain, @NotNull String text, @NotNull CertificateStore window) {
        java.util.Map<String, String> checked = new java.util.HashMap<>();  // not under the domain yet: an added account of it keeps its token
        GitLabAccount account = new GitLabAccount(new AccountSettings() {
            @Override
            public String getSecret(@NotNull String key) {
                return checked.get(key);
            }

            @Override
            public void setSecret(@NotNull String key, String secret) {
                checked.put(key, secret);
            }
        });
        boolean[] verified = new boolean[1];
        try {
            editor.validateAccount(account);
            editor.verifyAccount(account, (message, details) -> Dialogs.showError("GitLab", message, details, true, window), () -> verified[0] = true);
        } catch (InputException e) {
            Dialogs.showError("GitLab", e.getMessage(), e.getDetails(), true, window);
        }
        if (!verified[0]) {
            return null;
        }
        String token = account.getAuthInfo().getToken();
        java.util.List projects;
        try {
            projects = new GitLabProjectLister(appStates.getAppSettings().getProxySettings(), NetworkConfig.instance,
                new OAuthCredentials(null, window), window).listProjects(account, token);
        } catch (Exception e) {
            Dialogs.showError("GitLab", "The account could not be verified.", e.getMessage(), true, window);
            return null;
        }
        GitLabAccount added = new GitLabAccount(secrets);
        added.setDomain(account.getDomain());
        added.setUseSsh(account.isUseSsh());
        added.setToken(token);
        Dialogs.showMessage("GitLab", "The account has been added.", "Projects on " + account.getDomain() + ": " + projects.size(), true, window);
        return added;
    }

    @Override
    protected void forget(@NotNull Storable account) {
        // the token is kept under the domain: another account of it (added again, e.g. with a new token) keeps it
        if (appStates.getHostingProviders().getAll().stream().noneMatch(other -> other != account && other instanceof GitLabAccount
                && java.util.Objects.equals(((GitLabAccount) other).getDomain(), ((GitLabAccount) account).getDomain()))) {
            ((GitLabAccount) account).setToken(null);
        }
    }

    @Override
    protected boolean replaces(@NotNull Object provider, @NotNull Storable account) {
        return false;
    }

    @Override
    protected String describe(@NotNull Object provider) {
        return provider instanceof GitLabAccount ? ((GitLabAccount) provider).getDomain() : null;
    }
}
