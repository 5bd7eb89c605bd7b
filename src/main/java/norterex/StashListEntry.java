/*
 * Holds one stash list entry as a fixed value. Equality and hashing compare the commit by its name
 * string plus index and message, so entries built from different GitObjectId instances that have
 * the same name are equal.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// One entry of the stash list (stash@{index}): the stash commit and its reflog message.
public final class StashListEntry {
    @NotNull
    private final GitObjectId commitId;
    private final int index;
    @NotNull
    private final String message;

    public StashListEntry(@NotNull GitObjectId commitId, int index, @NotNull String message) {
        this.commitId = commitId;
        this.index = index;
        this.message = message;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return commitId;
    }

    public int getIndex() {
        return index;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    // the message as text for labels
    @NotNull
    public RichText getDescription() {
        RichText text = new RichText();
        text.append(message);
        return text;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument also fails the instanceof test, so equals(null) returns false.
        if (!(other instanceof StashListEntry)) {
            return false;
        }
        StashListEntry entry = (StashListEntry) other;
        return index == entry.index && commitId.getName().equals(entry.commitId.getName()) && message.equals(entry.message);
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal entries always hash alike.
        return Objects.hash(commitId.getName(), index, message);
    }

    @Override
    public String toString() {
        // For example, index 2 with message "WIP" gives "stash@{2}: WIP".
        return "stash@{" + index + "}: " + message;
    }
}
