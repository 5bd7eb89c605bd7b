package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Log file list column: the file name with an icon for its kind of change.
public final class BranchColumn extends IconTextColumn {
    private final FileModel model;

    public BranchColumn(@NotNull FileModel model, int scale) {
        super("Name");
        this.model = model;
    }

    @Override
    @NotNull
    protected String formatObject(@NotNull Object value) {
        String path = ((GraphRowData) value).getGitDir().getPath();
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    @Override
    @Nullable
    public Drawable getValue(@NotNull Object value) {
        return model.getIcon(((GraphRowData) value).getKind());
    }
}
