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

    AccountTab(@NotNull Composite page, @NotNull AppStates appStates, @NotNull String hostLabel, @NotNull String defaultHost, @NotNull String tokenLabel) {
        this.appStates = appStates;
        new Label(page, SWT.NONE).setText(hostLabel);
        host = new Text(page, SWT.BORDER);
        host.setText(defaultHost);
        host.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(page, SWT.NONE).setText(tokenLabel);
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

    // the account of the host and token once the service accepted them; null (after telling why) if not
    @Nullable
    protected abstract Storable verify(@NotNull String hostText, @NotNull String tokenText, @NotNull CertificateStore window);

    // the list entry of one of this service's accounts, null for other providers
    @Nullable
    protected abstract String describe(@NotNull Object provider);

    // a removed account forgets what it keeps outside the hosting providers
    protected void forget(@NotNull Storable account) {
    }

    private void addAccount() {
        Storable account = verify(host.getText().trim(), token.getText().trim(), new CertificateStore(host.getShell()));
        if (account == null) {
            return;
        }
        appStates.getHostingProviders().add(account);
        appStates.save();
        token.setText("");
        showAccounts();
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
