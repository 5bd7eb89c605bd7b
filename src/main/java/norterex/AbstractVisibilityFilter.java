package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Decides which file entries of a Files view are shown; the per-view toggles live in its ViewOptions.
public abstract class AbstractVisibilityFilter {
    protected ViewOptions settings = new ViewOptions();

    protected abstract boolean isVisible(@NotNull NodePayload node);

    @NotNull
    protected abstract Visibility getVisibility(ListEntry entry, NodePayload node);

    @NotNull
    public ViewOptions getFilterState() {
        return settings;
    }

    @NotNull
    public ViewOptions getViewOptions() {
        return settings;
    }

    // the Files view's column of the entries' directories (its rows are FileEntry)
    @NotNull
    public Column getColumn() {
        return new SortableTextColumn("Relative Directory") {
            @Override
            public String getText(@NotNull Object item) {
                return getSortKey((FileEntry) item);
            }
        };
    }

    // directory of the entry relative to its repository root, "" for files in the root
    @NotNull
    public String getSortKey(@NotNull FileEntry entry) {
        RepoPath parent = entry.getDisplayPath().getParent();
        return parent == null ? "" : parent.getPath();
    }

    public void appendPrefix(@NotNull FileEntry entry, @NotNull RichText text) {
        String directory = getSortKey(entry);
        if (!directory.isEmpty()) {
            text.append(directory + "/");
        }
    }

    public boolean isShown(@NotNull ListEntry entry, @Nullable NodePayload node) {
        return (node == null || isVisible(node)) && getVisibility(entry, node) == Visibility.visible;
    }
}
