package norterex;

import org.jetbrains.annotations.NotNull;

// The dialog action that opens the dialog's URL in the browser.
public final class OpenUrlAction {
    public void open(@NotNull String url) {
        UrlOpener.open(url);
    }
}
