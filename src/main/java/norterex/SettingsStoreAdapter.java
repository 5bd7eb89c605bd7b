package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Handles the links shown in the commit graph: a click opens the link in the browser, the context menu of a link
// offers to open or copy it.
public final class SettingsStoreAdapter implements ContextMenuProvider {

    public SettingsStoreAdapter(@NotNull RefsPanel view, @NotNull SettingsStore store) {
    }

    public void onLinkClicked(@NotNull String link) {
        UrlOpener.open(link);
    }

    public void populateMenu(@NotNull String link, @NotNull MenuHolder holder, @NotNull Control control) {
        holder.add(new MenuBuilder("Open Link") {
            @Override
            protected void perform() {
                UrlOpener.open(link);
            }
        });
        holder.add(new MenuBuilder("Copy Link") {
            @Override
            protected void perform() {
                Clipboard clipboard = new Clipboard(control.getDisplay());
                try {
                    clipboard.setContents(new Object[]{link}, new Transfer[]{TextTransfer.getInstance()});
                } finally {
                    clipboard.dispose();
                }
            }
        });
    }
}
