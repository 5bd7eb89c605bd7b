package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppStates;

// The Bitbucket page of the Preferences: the configured Bitbucket Cloud accounts; Add Account checks the service URL
// and refresh token with the service (OAuth, then the account's user name) before the account is stored.
public final class BitbucketAccountTab extends AccountTab {

    public BitbucketAccountTab(@NotNull Composite page, @NotNull AppStates appStates) {
        super(page, appStates, "Service URL:", BitbucketProvider.SERVER.toString(), "Refresh token:");
    }

    @Override
    protected Storable verify(@NotNull String url, @NotNull String tokenText, @NotNull CertificateStore window) {
        BitbucketSettings settings = new BitbucketSettings(appStates.getSettingsContext());
        settings.setUrl(url);
        settings.getValidToken().setToken(tokenText);
        try {
            BitbucketRestClient client = new BitbucketRestClient(BitbucketLookup.getHost(settings), settings, appStates.getAppSettings().getProxySettings(),
                NetworkConfig.instance, new OAuthCredentials(null, window), window);
            settings.setAccount(new BitbucketUser(client).getUsername());
        } catch (PositionException e) {
            Dialogs.showError(e.getTitle(), e.getMessage(), null, true, window);
            return null;
        } catch (Exception e) {
            Dialogs.showError("Bitbucket", "The account could not be verified.", e.getMessage(), true, window);
            return null;
        }
        return settings;
    }

    @Override
    protected String describe(@NotNull Object provider) {
        return provider instanceof BitbucketSettings ? ((BitbucketSettings) provider).getAccount() + " @ " + ((BitbucketSettings) provider).getUrl() : null;
    }
}
