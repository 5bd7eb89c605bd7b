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
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.AppStates;

// A hosting service's page of the Preferences: its configured accounts, and a host and token from which Add Account
// makes a new one once the service accepted the token (the subclass checks it and reports a refusal).
abstract class AccountTab {
    final AppStates appStates;
    final Text host;
    final Text token;
    private final List accounts;

    // without labels, the subclass shows its own input controls (and reads them in verify)
    AccountTab(@NotNull Composite page, @NotNull AppStates appStates, @Nullable String hostLabel, @Nullable String defaultHost, @Nullable String tokenLabel) {
        this.appStates = appStates;
        host = hostLabel != null ? addField(page, hostLabel, SWT.BORDER) : null;
        token = tokenLabel != null ? addField(page, tokenLabel, SWT.BORDER | SWT.PASSWORD) : null;
        if (host != null) {
            host.setText(defaultHost);
        }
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

    // the account of the host and token once the service accepted them; null (after telling why) if not
    @Nullable
    protected abstract Storable verify(@NotNull String hostText, @NotNull String tokenText, @NotNull CertificateStore window);

    // the list entry of one of this service's accounts, null for other providers
    @Nullable
    protected abstract String describe(@NotNull Object provider);

    // a removed account forgets what it keeps outside the hosting providers
    protected void forget(@NotNull Storable account) {
    }

    // whether the account listed is the one added again; the accounts of a domain keep their own entries where the
    // account names no user (GitLab's)
    protected boolean replaces(@NotNull Object provider, @NotNull Storable account) {
        return java.util.Objects.equals(describe(provider), describe(account));
    }

    private void addAccount() {
        Storable account = verify(host != null ? host.getText().trim() : "", token != null ? token.getText().trim() : "", new CertificateStore(accounts.getShell()));
        if (account == null) {
            return;
        }
        for (Object provider : appStates.getHostingProviders().getAll()) {  // the same account added again (a new token) replaces it
            if (replaces(provider, account)) {
                appStates.getHostingProviders().remove((Storable) provider);
            }
        }
        appStates.getHostingProviders().add(account);
        appStates.save();
        if (token != null) {
            token.setText("");
        }
        showAccounts();
    }

    private static Text addField(Composite page, String label, int style) {
        new Label(page, SWT.NONE).setText(label);
        Text text = new Text(page, style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    private void removeAccount() {
        int index = accounts.getSelectionIndex();
        if (index >= 0) {
            Storable account = (Storable) accounts.getData(String.valueOf(index));
            forget(account);
            appStates.getHostingProviders().remove(account);
            appStates.save();
            showAccounts();
        }
    }

    private void showAccounts() {
        accounts.removeAll();
        for (Object provider : appStates.getHostingProviders().getAll()) {
            String text = describe(provider);
            if (text != null) {
                accounts.setData(String.valueOf(accounts.getItemCount()), provider);
                accounts.add(text);
            }
        }
    }
}
