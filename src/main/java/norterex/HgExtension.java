package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// A Mercurial extension that an operation needs (e.g. "rebase", "mq"): its configuration key and display name.
public final class HgExtension {
    // the extensions NorteRex's operations may need, as reported by the sgextensions helper
    public static final List<HgExtension> ALL = List.of(
            new HgExtension("rebase", "Rebase"),
            new HgExtension("mq", "MQ"),
            new HgExtension("histedit", "Histedit"),
            new HgExtension("largefiles", "Largefiles"),
            new HgExtension("purge", "Purge"));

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
