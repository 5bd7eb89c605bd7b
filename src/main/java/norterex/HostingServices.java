package norterex;

import java.text.DateFormat;
import java.util.Set;

import javax.net.ssl.KeyManager;

import com.miratra.norterex.Services;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the hosting integrations (Bitbucket, GitHub, ...) need of the application: the configured accounts,
// the network settings, the window to show dialogs in and the display settings.
public interface HostingServices {
    // how dates of comments and pull requests are shown
    interface DisplaySettings {
        @NotNull
        DateFormat getDateFormat();
    }

    interface IntegrationSettings {
        boolean isHostingProviderIntegrationEnabled();

        // whether the program's own review database may be used (it goes with the hosting integration)
        default boolean isReviewSupported() {
            return isHostingProviderIntegrationEnabled();
        }
    }

    // the stored account settings of the provider ("bitbucket", "github", ...) of the given type
    @NotNull
    Set getConfigs(@NotNull String providerId, @NotNull Class type);

    // the client certificate keys used for TLS connections, null if none are configured
    @Nullable
    KeyManager getAuthContext();

    @NotNull
    ProxyConfig getClientContext();

    @NotNull
    NetworkConfig getEnvironment();

    // where connection problems (certificates, authentication) are reported
    @NotNull
    Services.AlertPresenter getClientEnvironment();

    @NotNull
    default Services.AlertPresenter getClientSettings() {
        return getClientEnvironment();
    }

    @NotNull
    default Services.AlertPresenter getSettings() {
        return getClientEnvironment();
    }

    // the window dialogs are opened in
    @NotNull
    CertificateStore getShell();

    @NotNull
    default CertificateStore getDialogParent() {
        return getShell();
    }

    // the window that shows the current pull requests
    @NotNull
    default CertificateStore getCurrentPulls() {
        return getShell();
    }

    @NotNull
    DisplaySettings getDisplaySettings();

    @NotNull
    IntegrationSettings getIntegrationSettings();

    @NotNull
    TaskRunner getTaskRunner();

    // the stored account settings (as getConfigs)
    @NotNull
    default Set getAll(@NotNull String providerId, @NotNull Class type) {
        return getConfigs(providerId, type);
    }

    @NotNull
    default Set findSettings(@NotNull String providerId, @NotNull Class type) {
        return getConfigs(providerId, type);
    }

    // what the integrations may do
    @NotNull
    default IntegrationSettings getCapabilities() {
        return getIntegrationSettings();
    }

    // the installed licence: it decides e.g. whether self-hosted servers (GitHub Enterprise) may be used
    @NotNull
    LicenseInfo getConfig();

    // the network settings connections are made with (timeouts, proxy)
    @NotNull
    default NetworkConfig getTransport() {
        return getEnvironment();
    }

    @NotNull
    default ProxyConfig getProxy() {
        return getClientContext();
    }

    // the stash settings Git work after a hosting operation (e.g. updating the branch of a pull request) uses
    @NotNull
    StashOptionsProvider getGitAccess();

    // how the program names itself to servers (HTTP User-Agent)
    @NotNull
    default String getUserAgent() {
        return "NorteRex";
    }
}
