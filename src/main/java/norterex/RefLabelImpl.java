/*
 * Names a commit by its id alone: getName and toString both return the id's own name, unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Names a commit by its id.
public final class RefLabelImpl implements RefLabel {
    private final GitObjectId id;

    public RefLabelImpl(@NotNull GitObjectId id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return id.getName();
    }

    @Override
    public String toString() {
        return id.getName();
    }
}
