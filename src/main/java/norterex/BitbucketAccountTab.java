package norterex;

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

// The Bitbucket page of the Preferences: the configured Bitbucket Cloud accounts; Add Account checks the service URL
// and refresh token with the service (OAuth, then the account's user name) before the account is stored.
public final class BitbucketAccountTab {
    private final AppStates appStates;
    private final Text url;
    private final Text token;
    private final List accounts;

    public BitbucketAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        this.appStates = appStates;
        new Label(page, SWT.NONE).setText("Service URL:");
        url = new Text(page, SWT.BORDER);
        url.setText(BitbucketProvider.SERVER.toString());
        url.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(page, SWT.NONE).setText("Refresh token:");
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
        CertificateStore window = new CertificateStore(url.getShell());
        BitbucketSettings settings = new BitbucketSettings(appStates.getSettingsContext());
        settings.setUrl(url.getText().trim());
        settings.getValidToken().setToken(token.getText().trim());
        try {
            BitbucketRestClient client = new BitbucketRestClient(BitbucketLookup.getHost(settings), settings, appStates.getAppSettings().getProxySettings(),
                NetworkConfig.instance, new OAuthCredentials(null, window), window);
            settings.setAccount(new BitbucketUser(client).getUsername());
        } catch (PositionException e) {
            Dialogs.showError(e.getTitle(), e.getMessage(), null, true, window);
            return;
        } catch (Exception e) {
            Dialogs.showError("Bitbucket", "The account could not be verified.", e.getMessage(), true, window);
            return;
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
            if (provider instanceof BitbucketSettings) {
                BitbucketSettings settings = (BitbucketSettings) provider;
                accounts.setData(String.valueOf(accounts.getItemCount()), settings);
                accounts.add(settings.getAccount() + " @ " + settings.getUrl());
            }
        }
    }
}
