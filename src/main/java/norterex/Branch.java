package norterex;

import org.jetbrains.annotations.NotNull;

// A Git branch (or HEAD) a file is looked up in.
public final class Branch {
    public static final Branch DEFAULT = new Branch("HEAD");

    private final String fullName;

    private Branch(@NotNull String fullName) {
        this.fullName = fullName;
    }

    @NotNull
    public String getFullName() {
        return fullName;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
