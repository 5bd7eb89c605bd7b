package norterex;

import java.util.Objects;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates and recognizes Git object ids.
public final class ObjectIds {
    private ObjectIds() {
    }

    public static boolean isObjectId(@NotNull String text) {
        return ObjectId.isId(text);
    }

    // whether the text (may be null) is a full object id
    public static boolean isValid(String text) {
        return text != null && isObjectId(text);
    }

    // the id the text (surrounding white space ignored) is, or null if it is none
    @Nullable
    public static GitObjectId tryParse(@NotNull String text) {
        String trimmed = text.trim();
        return isObjectId(trimmed) ? parseObjectId(trimmed) : null;
    }

    // the id the text (a full object id) is
    @NotNull
    public static CommitId parse(@NotNull String text) {
        return (CommitId) parseObjectId(text);
    }

    @NotNull
    public static GitObjectId parseObjectId(@NotNull String text) {
        return of(ObjectId.fromString(text));
    }

    @NotNull
    public static GitObjectId of(@NotNull AnyObjectId id) {
        return new Id(id.copy());
    }

    // the same id, in the form this class creates
    @NotNull
    public static GitObjectId of(@NotNull GitObjectId id) {
        return parseObjectId(id.getName());
    }

    // the JGit id of an object id
    @NotNull
    public static ObjectId toHash(@NotNull GitObjectId id) {
        return ObjectId.fromString(id.getName());
    }

    // the JGit id of an object id, as toHash
    @NotNull
    public static ObjectId toObjectId(@NotNull GitObjectId id) {
        return toHash(id);
    }

    // the id of a commit a CommitFetchRequest visited
    @NotNull
    public static GitObjectId toObjectId(@NotNull CommitSpec commit) {
        return commit.getId();
    }

    private static final class Id implements CommitId {
        private final ObjectId id;

        Id(ObjectId id) {
            this.id = id;
        }

        @Override
        @NotNull
        public String getName() {
            return id.name();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GitObjectId && Objects.equals(getName(), ((GitObjectId) o).getName());
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id.name();
        }
    }
}
