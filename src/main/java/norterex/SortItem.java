package norterex;

import org.jetbrains.annotations.NotNull;

// An item of a list sorted by the kind of change of its file.
final class SortItem {
    final ChangeType3 key;

    SortItem(@NotNull ChangeType3 key) {
        this.key = key;
    }
}
