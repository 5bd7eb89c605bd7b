package norterex;

import java.util.List;

import org.eclipse.jgit.errors.UnsupportedCredentialItem;
import org.eclipse.jgit.transport.CredentialItem;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.AppStates;

// Supplies the user name and password stored (credentials.xml) for a remote URL to Git's transports.
public final class StoredCredentialsProvider extends CredentialsProvider {
    private final AppStates.Credentials store;

    public StoredCredentialsProvider(@NotNull AppStates.Credentials store) {
        this.store = store;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean supports(CredentialItem... items) {
        for (CredentialItem item : items) {
            if (!(item instanceof CredentialItem.Username) && !(item instanceof CredentialItem.Password)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean get(URIish uri, CredentialItem... items) throws UnsupportedCredentialItem {
        Credential credential = uri.getPass() != null ? new Credential(null, uri.getUser(), uri.getPass()) : find(uri.toString(), null);  // the URL's login first, as git
        if (credential == null && uri.getUser() != null) {  // a user name in the URL: the login stored for the URL without it
            credential = find(uri.setUser(null).setPass(null).toString(), uri.getUser());
        }
        if (credential == null) {
            return false;
        }
        for (CredentialItem item : items) {
            if (item instanceof CredentialItem.Username) {
                ((CredentialItem.Username)item).setValue(credential.getUser());
            } else if (item instanceof CredentialItem.Password) {
                String password = credential.getPassword();
                ((CredentialItem.Password)item).setValue(password != null ? password.toCharArray() : null);
            } else {
                throw new UnsupportedCredentialItem(uri, item.getPromptText());
            }
        }
        return true;
    }

    // the stored credential whose URL the remote URL starts with, up to a "/" (of the user, if one is given)
    @Nullable
    private Credential find(@NotNull String url, @Nullable String user) {
        for (Credential credential : (List<Credential>)store.getAll()) {
            if (credential.getUrl() != null && (url + "/").startsWith(credential.getUrl().replaceFirst("/*$", "/")) && (user == null || user.equals(credential.getUser()))) {
                return credential;
            }
        }
        return null;
    }
}
