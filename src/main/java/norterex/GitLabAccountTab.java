package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppStates;

// The GitLab page of the Preferences: the configured GitLab accounts; Add Account checks the personal access token by
// listing the user's projects on the server before the account is stored (its token in the secrets file).
public final class GitLabAccountTab {
    private final AppStates appStates;
    private final AccountSettings secrets;
    private final Text domain;
    private final Text token;
    private final List accounts;

    public GitLabAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        this.appStates = appStates;
        this.secrets = new SecretsFile(new File(appStates.getSettingsDirs().getSettingsDir(), "secrets.properties"));
        new Label(page, SWT.NONE).setText("Domain:");
        domain = new Text(page, SWT.BORDER);
        domain.setText("https://gitlab.com");
        domain.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(page, SWT.NONE).setText("Access token:");
        token = new Text(page, SWT.BORDER | SWT.PASSWORD);
        token.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button add = new Button(page, SWT.PUSH);
        add.setText("Add Account");
        add.addListener(SWT.Selection, e -> BusyIndicator.showWhile(page.getDisplay(), this::addAccount));
        Button remove = new Button(page, SWT.PUSH);
        remove.setText("Remove Account");
        remove.addListener(SWT.Selection, e -> removeAccount());
        accounts = new List(page, SWT.BORDER | SWT.SINGLE);
        accounts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        showAccounts();
    }

    private void addAccount() {
        CertificateStore window = new CertificateStore(domain.getShell());
        String text = token.getText().trim();
        if (!GitLabHosting.isValidToken(text)) {
            Dialogs.showError("GitLab", "The entered token contains invalid characters.", "Use a Personal Access Token from your GitLab account.", true, window);
            return;
        }
        GitLabAccount account = new GitLabAccount(secrets);
        account.setDomain(domain.getText().trim());
        java.util.List projects;
        try {
            projects = new GitLabProjectLister(appStates.getAppSettings().getProxySettings(), NetworkConfig.instance,
                new OAuthCredentials(null, window), window).listProjects(account, text);
        } catch (Exception e) {
            Dialogs.showError("GitLab", "The account could not be verified.", e.getMessage(), true, window);
            return;
        }
        account.setToken(text);
        appStates.getHostingProviders().add(account);
        appStates.save();
        token.setText("");
        showAccounts();
        Dialogs.showMessage("GitLab", "The account has been added.", "Projects on " + account.getDomain() + ": " + projects.size(), true, window);
    }

    private void removeAccount() {
        int index = accounts.getSelectionIndex();
        if (index >= 0) {
            GitLabAccount account = (GitLabAccount) accounts.getData(String.valueOf(index));
            account.setToken(null);
            appStates.getHostingProviders().remove(account);
            appStates.save();
            showAccounts();
        }
    }

    private void showAccounts() {
        accounts.removeAll();
        for (Object provider : appStates.getHostingProviders().getAll()) {
            if (provider instanceof GitLabAccount) {
                accounts.setData(String.valueOf(accounts.getItemCount()), provider);
                accounts.add(((GitLabAccount) provider).getDomain());
            }
        }
    }
}
