package norterex;

import org.jetbrains.annotations.NotNull;

// Names a commit by its id.
public final class RefLabelImpl implements RefLabel {
    private final ObjectId2 id;

    public RefLabelImpl(@NotNull ObjectId2 id) {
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
