/*
 * Holds Mercurial configuration as a map from section to key to value, loaded by running hg config
 * and parsing its "section.name=value" lines.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepoConfig {
    @NotNull
    public static RepoConfig load(@NotNull Repository repo) {
        return new MercurialRunner("config", repo).executeForResult(new RepoConfigParser());
    }

    @NotNull
    public static RepoConfig parse(RecordReader reader) throws IOException {
        Map<String, Map<String, String>> sections = new HashMap<>();
        String line = reader.readLine();
        while (line != null) {
            // Lines without "=" are skipped. The split is at the first "=", so values may contain
            // "=". The key then splits at its first ".": "ui.verbose=true" gives section "ui" and
            // name "verbose", while "a.b.c=1" gives section "a" and name "b.c".
            int eq = line.indexOf("=");
            if (eq < 0) {
                line = reader.readLine();
            } else {
                String key = line.substring(0, eq);
                String value = line.substring(eq + 1);
                int dot = key.indexOf(".");
                // A key with no dot lands in the "" section.
                String section = dot >= 0 ? key.substring(0, dot) : "";
                String name = dot >= 0 ? key.substring(dot + 1) : key;
                Map<String, String> keys = sections.get(section);
                if (keys == null) {
                    keys = new HashMap<>();
                    sections.put(section, keys);
                }

                // A repeated key keeps the last value read.
                keys.put(name, value);
                line = reader.readLine();
            }
        }

        return new RepoConfig(sections);
    }

    private final Map<String, Map<String, String>> sections;

    // a configuration without values
    protected RepoConfig() {
        this(new HashMap<>());
    }

    private RepoConfig(@NotNull Map<String, Map<String, String>> sections) {
        this.sections = sections;
    }

    @NotNull
    public Set<String> getSections() {
        return Collections.unmodifiableSet(sections.keySet());
    }

    @NotNull
    public Set<String> getKeys(@NotNull String section) {
        Map<String, String> keys = sections.get(section);
        // An unknown section gives an empty set rather than null.
        return keys != null ? Collections.unmodifiableSet(keys.keySet()) : Collections.emptySet();
    }

    @Nullable
    public String getValue(@NotNull String section, @NotNull String key) {
        Map<String, String> keys = sections.get(section);
        // Null when either the section or the key is missing.
        return keys == null ? null : keys.get(key);
    }
}
