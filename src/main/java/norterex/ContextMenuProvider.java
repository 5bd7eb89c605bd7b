package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// What a graph does with the links in its rows (e.g. URLs in commit messages): open one, or fill its popup menu.
public interface ContextMenuProvider {
    void onLinkClicked(@NotNull String link);

    void populateMenu(@NotNull String link, @NotNull MenuHolder holder, @NotNull Control control);
}
