package norterex;

import java.io.IOException;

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

// The GitHub page of the Preferences: the configured GitHub accounts; Add Account checks the token with the host's API
// (the account is the token's login) before the account is stored, a refused token is reported.
public final class GitHubAccountTab {
    private final AppStates appStates;
    private final Text host;
    private final Text token;
    private final List accounts;

    public GitHubAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        this.appStates = appStates;
        new Label(page, SWT.NONE).setText("Host:");
        host = new Text(page, SWT.BORDER);
        host.setText("github.com");
        host.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(page, SWT.NONE).setText("Token:");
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
        String hostName = host.getText().trim();
        GitHubSettings settings = new GitHubSettings(appStates.getSettingsContext());
        settings.getPassword().setToken(token.getText().trim());
        try {
            settings.setAccount(GitHubClient.forHost(hostName, settings.getPassword().getToken()).getLogin());
        } catch (IOException e) {
            Dialogs.showError("GitHub", "The token was refused.", e.getMessage(), true, new CertificateStore(host.getShell()));
            return;
        }
        if (!"github.com".equalsIgnoreCase(hostName)) {
            settings.setEnterprise(true);
            settings.setRootUrl(CloneUrl.parse("https://" + hostName));
            settings.setApiUrl(GitHubSettings.toApiUrl(settings.getRootUrl()));
        }
        appStates.getHostingProviders().add(settings);
        appStates.save();
        token.setText("");
        showAccounts();
    }

    private void removeAccount() {
        int index = accounts.getSelectionIndex();
        if (index >= 0) {
            appStates.getHostingProviders().remove((Storable) accounts.getData(String.valueOf(index)));
            appStates.save();
            showAccounts();
        }
    }

    private void showAccounts() {
        accounts.removeAll();
        for (Object provider : appStates.getHostingProviders().getAll()) {
            if (provider instanceof GitHubSettings) {
                GitHubSettings settings = (GitHubSettings) provider;
                accounts.setData(String.valueOf(accounts.getItemCount()), settings);
                accounts.add(settings.getAccount() + " @ " + (settings.getRootUrl() != null ? settings.getRootUrl() : "github.com"));
            }
        }
    }
}
