package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A tab showing the revisions of a file line by line.
public interface RevisionTab extends Tab {
    // Whether the revision view may be used (it can be turned off by the "revisionView.enabled" setting).
    static boolean isAvailable(@NotNull CertificateStore context) {
        return Settings.getBoolean("revisionView.enabled", true);
    }

    @NotNull
    File getFile();

    // Whether the tab follows the selection of the main window.
    void setFollowing(boolean following);

    void refresh();
}
