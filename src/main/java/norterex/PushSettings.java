package norterex;

// How pushes run: whether tags go along and whether the remote branch may be overwritten.
public final class PushSettings {
    private final boolean pushTags;
    private final boolean force;

    public PushSettings(boolean pushTags, boolean force) {
        this.pushTags = pushTags;
        this.force = force;
    }

    public boolean isPushTags() {
        return pushTags;
    }

    public boolean isForce() {
        return force;
    }
}
