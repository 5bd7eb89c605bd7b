package norterex;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shared model of the file lists: the icons per kind of change; listeners are told when they change (e.g. theme switch).
// Also the options the file lists' repositories are refreshed with.
public final class FileModel implements RefreshOptions {
    // how the repositories of the file lists are scanned when they are refreshed (e.g. after unstaging)
    private RefreshSettings refreshSettings = new RefreshSettings();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<FileChangeType, IconRef> icons = new EnumMap<>(FileChangeType.class);

    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    @Nullable
    public Drawable getIcon(@NotNull FileChangeType kind) {
        IconRef icon = icons.get(kind);
        return icon != null ? icon.getIcon() : null;
    }

    @NotNull
    @Override
    public RefreshMode getScope() {
        return refreshSettings.getScope();
    }

    @Override
    public boolean isIncludeUntracked() {
        return refreshSettings.isIncludeUntracked();
    }

    @Override
    public boolean isFullScan() {
        return refreshSettings.isFullScan();
    }
}
