package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the revision view of a file (on the UI thread; it loads in the background once shown).
public final class RevisionTabFactory {
    @NotNull
    public static RevisionTab create(@NotNull ToolItem item, @Nullable Integer line, @Nullable GitObjectId start, @NotNull RepoService service) {
        RevisionView view = new RevisionView(item, start, service);
        if (line != null) {
            view.goToLine(line);
        }
        return view;
    }
}
