/*
 * An immutable pair of an origin candidate and one of its files, either of which may be null.
 * Equality and hash use both fields, compared null-safely, so two empty selections are equal.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

// What is selected in the blame window's origin views: an origin candidate and the file of it.
public final class OriginSelection {
    @Nullable
    private final ItemRef candidate;
    @Nullable
    private final FileEntry file;

    public OriginSelection(@Nullable ItemRef candidate, @Nullable FileEntry file) {
        this.candidate = candidate;
        this.file = file;
    }

    @Nullable
    public ItemRef getCandidate() {
        return candidate;
    }

    @Nullable
    public FileEntry getFile() {
        return file;
    }

    @Override
    public boolean equals(Object other) {
        // OriginPane.getOrigin builds such a pair from its model, or an all-null pair when no
        // model is attached.
        return other instanceof OriginSelection
               && Objects.equals(candidate, ((OriginSelection) other).candidate)
               && Objects.equals(file, ((OriginSelection) other).file);
    }

    @Override
    public int hashCode() {
        return Objects.hash(candidate, file);
    }
}
