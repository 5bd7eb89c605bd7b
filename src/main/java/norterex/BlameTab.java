package norterex;

import org.jetbrains.annotations.NotNull;

// A tab showing the blame (annotation) of a file.
public interface BlameTab extends Tab {
    @NotNull
    ToolItem getItem();

    // Whether the tab follows the selection of the main window.
    void setFollowing(boolean following);

    void refresh();

    @NotNull
    CertificateStore getContext();
}
