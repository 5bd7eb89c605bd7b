package norterex;

import org.jetbrains.annotations.NotNull;

// What an SVN submodule is initialized from: the location cloned, how (layout or Git URL), and the URL of the external.
public final class SubmoduleSpec {
    private final SvnLocation location;
    private final ExternalSpec spec;

    public SubmoduleSpec(@NotNull SvnLocation location, @NotNull ExternalSpec spec, @NotNull SvnUrl externalUrl) {
        this.location = location;
        this.spec = spec;
    }

    @NotNull
    public SvnLocation getLocation() {
        return location;
    }

    @NotNull
    public ExternalSpec getSpec() {
        return spec;
    }

    @Override
    public String toString() {
        return location + " " + spec.getCloneOptions();
    }
}
