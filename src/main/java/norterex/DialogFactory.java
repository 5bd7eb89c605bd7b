package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.AppStates;

// The hosting-provider settings the setup wizard hands to its pages (HostingProvidersPage takes it as HostSettings).
// A GitHub, GitLab or Bitbucket host chosen there becomes a hosting provider of the application (hostingProviders.xml, saved when the wizard finishes).
// Built on a parent composite instead, it makes the status bar of a window: text labels, notification items and a progress bar.
public class DialogFactory extends HostSettings {
    private final AppStates appStates;
    private final Composite parent;
    private Composite statusBar;
    // the account added for each host (by lower-case name), replaced with the host
    private final java.util.Map<String, Storable> accounts = new java.util.HashMap<>();

    public DialogFactory(@NotNull AppStates appStates) {
        this.appStates = appStates;
        this.parent = null;
    }

    public DialogFactory(@NotNull Composite parent) {
        this.appStates = null;
        this.parent = parent;
    }

    @Override
    public synchronized void addHost(@NotNull HostRecord host) {
        super.addHost(host);
        Storable replaced = accounts.remove(host.getHostName().toLowerCase());
        if (replaced != null) {
            appStates.getHostingProviders().remove(replaced);
        }
        if ("GitHub".equals(host.getProviderName())) {
            GitHubSettings settings = new GitHubSettings(appStates.getSettingsContext());
            settings.setAccount(host.getAccount());
            settings.getPassword().setToken(host.getToken());
            if (!"github.com".equalsIgnoreCase(host.getHostName())) {
                settings.setEnterprise(true);
                settings.setRootUrl(CloneUrl.parse("https://" + host.getHostName()));
                settings.setApiUrl(GitHubSettings.toApiUrl(settings.getRootUrl()));
            }
            replaceStored(settings, provider -> ((GitHubSettings) provider).getAccount() + " @ " + ((GitHubSettings) provider).getRootUrl());
            appStates.getHostingProviders().add(settings);
            accounts.put(host.getHostName().toLowerCase(), settings);
        } else if ("GitLab".equals(host.getProviderName())) {
            GitLabAccount account = new GitLabAccount(new SecretsFile(new java.io.File(appStates.getSettingsDirs().getSettingsDir(), "secrets.properties")));
            account.setDomain(host.getHostName().contains("://") ? host.getHostName() : "https://" + host.getHostName());
            account.setToken(host.getToken());
            replaceStored(account, provider -> ((GitLabAccount) provider).getDomain());
            appStates.getHostingProviders().add(account);
            accounts.put(host.getHostName().toLowerCase(), account);
        } else if ("Bitbucket".equals(host.getProviderName())) {
            BitbucketSettings settings = new BitbucketSettings(appStates.getSettingsContext());
            settings.setUrl("bitbucket.org".equalsIgnoreCase(host.getHostName()) ? BitbucketProvider.SERVER.toString() : "https://" + host.getHostName());
            settings.getValidToken().setToken(host.getToken());
            settings.setAccount(host.getAccount());
            replaceStored(settings, provider -> ((BitbucketSettings) provider).getAccount() + " @ " + ((BitbucketSettings) provider).getUrl());
            appStates.getHostingProviders().add(settings);
            accounts.put(host.getHostName().toLowerCase(), settings);
        }
    }

    // an account of the same user and host stored before (as when the setup runs again) is replaced, as Preferences does
    private void replaceStored(@NotNull Storable account, @NotNull java.util.function.Function<Object, String> name) {
        for (Object provider : appStates.getHostingProviders().getAll()) {
            if (provider.getClass() == account.getClass() && name.apply(provider).equals(name.apply(account))) {
                appStates.getHostingProviders().remove((Storable) provider);
            }
        }
    }

    // creates the status bar composite (once)
    public void create() {
        if (statusBar != null) {
            return;
        }
        statusBar = new Composite(parent, SWT.NONE);
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.center = true;
        layout.marginTop = 1;
        layout.marginBottom = 1;
        statusBar.setLayout(layout);
    }

    @NotNull
    public Control getControl() {
        create();
        return statusBar;
    }

    // the status bar composite, the parent for the controls placed into it
    @NotNull
    public Composite getShell() {
        create();
        return statusBar;
    }

    @NotNull
    public TextLabel createLabel(@NotNull TextStyles styles) {
        create();
        return new TextLabel(new Label(statusBar, styles.getStyle()));
    }

    @NotNull
    public StatusBarItem addItem(@Nullable Image image, @NotNull SelectionListener listener) {
        create();
        return new StatusBarItem(statusBar, image, listener);
    }

    // places the progress at the right end of the status bar
    public void register(@NotNull ProgressDialog progress) {
        create();
        Control control = progress.getControl();
        if (control.getParent() == statusBar) {
            control.moveBelow(null);
            statusBar.layout();
        }
    }

    // a progress bar in the given composite, hidden until progress is set
    @NotNull
    public static ProgressDialog create(@NotNull Composite composite) {
        return new BarProgress(composite);
    }

    private static final class BarProgress implements ProgressDialog {
        private static final int MAX = 10000;
        private final ProgressBar bar;

        BarProgress(@NotNull Composite composite) {
            bar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.SMOOTH);
            bar.setMinimum(0);
            bar.setMaximum(MAX);
            if (composite.getLayout() instanceof RowLayout) {
                bar.setLayoutData(new RowData(120, SWT.DEFAULT));
            }
        }

        @Override
        public Control getControl() {
            return bar;
        }

        @Override
        public void setDone(boolean done) {
            if (done && !bar.isDisposed()) {
                bar.setSelection(MAX);
                bar.setVisible(false);
            }
        }

        @Override
        public void setProgress(long value, long maxValue) {
            if (bar.isDisposed()) {
                return;
            }
            bar.setSelection(maxValue == 0 ? 0 : (int) (value * MAX / maxValue));
        }
    }
}
