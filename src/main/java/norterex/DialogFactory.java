package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppStates;

// The hosting-provider settings the setup wizard hands to its pages (HostingProvidersPage takes it as HostSettings).
// A GitHub host chosen there becomes a hosting provider of the application (hostingProviders.xml, saved when the wizard finishes).
public class DialogFactory extends HostSettings {
    private final AppStates appStates;

    public DialogFactory(@NotNull AppStates appStates) {
        this.appStates = appStates;
    }

    @Override
    public synchronized void addHost(@NotNull HostRecord host) {
        super.addHost(host);
        if ("GitHub".equals(host.getProviderName())) {
            GitHubSettings settings = new GitHubSettings(appStates.getSettingsContext());
            settings.setAccount(host.getAccount());
            if (!"github.com".equalsIgnoreCase(host.getHostName())) {
                settings.setEnterprise(true);
                settings.setRootUrl(CloneUrl.parse("https://" + host.getHostName()));
                settings.setApiUrl(GitHubSettings.toApiUrl(settings.getRootUrl()));
            }
            appStates.getHostingProviders().add(settings);
        }
    }
}
