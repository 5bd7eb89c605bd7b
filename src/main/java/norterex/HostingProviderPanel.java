/*
 * Builds an SWT panel with one radio per hosting provider, plus an optional "none" choice, and
 * host, account and token fields, then reports the entered host to the callback. Each radio change
 * goes through select, which resets the fields. Add Host either reports at once or, for GitHub
 * with a token, first asks GitHub for the token's login in a background task. It reports only if
 * the same provider is still selected then. The added flag records that the current selection was
 * reported, which hasProvider reads.
 */
package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Panel to pick a hosting provider (or none) and enter host, account and access token. A GitHub token is checked
// first: the account becomes the token's login, a refused token is reported.
public final class HostingProviderPanel {

    private final boolean showNone;
    private final String noneLabel;
    private final List<HostEntry> providers;
    private final HostSelectionCallback callback;
    private final TaskStarter taskStarter;

    /**
     * Null while "none" is chosen.
     */
    private HostEntry selected;
    /**
     * Set once the current provider's host was reported; every select clears it.
     */
    private boolean added;
    private Text hostText;
    private Text accountText;
    private Text tokenText;
    private Button addButton;

    public HostingProviderPanel(boolean showNone, @NotNull String noneLabel, @NotNull HostNameSource hostNames, @NotNull List<HostEntry> providers,
                                @NotNull TaskStarter taskStarter, @NotNull HostSelectionCallback callback, @NotNull ProcessSettings taskQueue,
                                @NotNull CertificateStore window) {
        this.showNone = showNone;
        this.noneLabel = noneLabel;
        this.providers = providers;
        this.callback = callback;
        this.taskStarter = taskStarter;
    }

    // Asks before replacing a host that is configured already; true to go on.
    public static boolean confirmHostSelection(@NotNull Set hostNames, @NotNull HostEntry provider, @NotNull HostRecord host, @NotNull CertificateStore window) {
        // A host not in the set is accepted without asking; otherwise the user's answer to the
        // replace question is returned.
        if (!hostNames.contains(host.getHostName())) {
            return true;
        }
        return Dialogs.showConfirm(provider.getName(),
                                   "The host " + host.getHostName() + " is configured already.",
                                   "Do you want to replace its configuration?",
                                   null, true, window);
    }

    @NotNull
    public Control createPanel(@NotNull ButtonGroup group, @NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        // Two columns: labels beside their fields, while radios and the button span both.
        panel.setLayout(new GridLayout(2, false));
        if (showNone) {
            Button none = createRadio(panel, noneLabel, group);
            none.setSelection(true);
            none.addListener(SWT.Selection, e -> select(null));
        }
        for (HostEntry provider : providers) {
            Button radio = createRadio(panel, provider.getName(), group);
            // Without a "none" choice the first provider starts checked.
            radio.setSelection(!showNone && provider == providers.get(0));
            radio.addListener(SWT.Selection, e -> {
                // SWT also sends Selection to the radio losing its check, so only the newly
                // checked one selects its provider.
                if (radio.getSelection()) {
                    select(provider);
                }
            });
        }
        new Label(panel, SWT.NONE).setText("Host:");
        hostText = new Text(panel, SWT.BORDER);
        hostText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(panel, SWT.NONE).setText("Account:");
        accountText = new Text(panel, SWT.BORDER);
        accountText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(panel, SWT.NONE).setText("Token:");
        tokenText = new Text(panel, SWT.BORDER | SWT.PASSWORD);
        tokenText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        addButton = new Button(panel, SWT.PUSH);
        addButton.setText("Add Host");
        addButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        group.add(addButton);
        addButton.addListener(SWT.Selection, e -> addHost());
        // Runs last because select writes to the fields and button created above; the choice
        // matches the radio checked above.
        select(showNone || providers.isEmpty() ? null : providers.get(0));
        return panel;
    }

    // Whether a provider (not "none") is selected whose host has not been added yet.
    public boolean hasProvider() {
        return selected != null && !added;
    }

    private Button createRadio(Composite panel, String text, ButtonGroup group) {
        Button radio = new Button(panel, SWT.RADIO);
        radio.setText(text);
        radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        group.add(radio);
        return radio;
    }

    private void select(@Nullable HostEntry provider) {
        selected = provider;
        added = false;
        // Fields work only for a real provider, and switching clears account and token, so
        // credentials never carry over to another provider.
        hostText.setEnabled(provider != null);
        accountText.setEnabled(provider != null);
        tokenText.setEnabled(provider != null);
        addButton.setEnabled(provider != null);
        hostText.setText(provider != null ? provider.getDefaultHost() : "");
        accountText.setText("");
        tokenText.setText("");
    }

    private void addHost() {
        String host = hostText.getText().trim();
        // Nothing happens without a provider or a host.
        if (selected == null || host.isEmpty()) {
            return;
        }
        String account = accountText.getText().trim();
        String token = tokenText.getText().trim();
        HostEntry provider = selected;
        // Non-GitHub providers, and GitHub without a token, are reported at once; an empty account
        // or token becomes null.
        if (!"GitHub".equals(provider.getName()) || token.isEmpty()) {
            added = true;
            callback.onHostSelected(new HostRecord(provider.getName(), host, account.isEmpty() ? null : account, token.isEmpty() ? null : token), provider);
            return;
        }
        // The login lookup runs as a task that returns an action taking a window, which either
        // shows an error or applies the result.
        taskStarter.runTask("GitHub", "Checking the token for " + host, (progress, cancel) -> {
            String login;
            try {
                login = GitHubClient.forHost(host, token).getLogin();
            } catch (IOException e) {
                return window -> Dialogs.showError("GitHub", "The token was refused.", e.getMessage(), true, window);
            }
            // A typed account must equal the token's login; an empty account accepts whatever
            // login the token has.
            if (!account.isEmpty() && !account.equals(login)) {
                return window -> Dialogs.showError("GitHub", "The token is not one of " + account + ".", "It belongs to " + login + ".", true, window);
            }
            return window -> {
                // If another provider was picked while the check ran, the result is dropped.
                if (selected != provider) {
                    return;
                }
                // The field and the record take the login GitHub returned, not what was typed.
                accountText.setText(login);
                added = true;
                callback.onHostSelected(new HostRecord(provider.getName(), host, login, token), provider);
            };
        });
    }
}
