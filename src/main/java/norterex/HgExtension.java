package norterex;

import org.jetbrains.annotations.NotNull;

// A Mercurial extension that an operation needs (e.g. "rebase", "mq"): its configuration key and display name.
public final class HgExtension {
    private final String key;
    private final String name;

    public HgExtension(@NotNull String key, @NotNull String name) {
        this.key = key;
        this.name = name;
    }

    // the key in the [extensions] section of hgrc
    @NotNull
    public String getKey() {
        return key;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HgExtension && ((HgExtension) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
