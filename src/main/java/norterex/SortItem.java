package norterex;

import org.jetbrains.annotations.NotNull;

// An item of a list sorted by the kind of change of its file.
final class SortItem {
    final FileChangeType key;

    SortItem(@NotNull FileChangeType key) {
        this.key = key;
    }
}
