/*
 * Holds a sorted, read-only map of Git config keys to values and derives from it a JGit remote
 * configuration for the default remote.
 */
package norterex;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Git configuration values (section.name -> value) known for a repository model; starts empty.
public final class ConfigCatalog implements ItemSource {
    private final Map<String, String> values;

    private ConfigCatalog(@NotNull Map<String, String> values) {
        // The TreeMap sorts the keys, so the first configured remote is the alphabetically first
        // one; for example, backup comes before upstream.
        this.values = Collections.unmodifiableMap(new TreeMap<>(values));
    }

    @NotNull
    public static ConfigCatalog create() {
        return new ConfigCatalog(Collections.emptyMap());
    }

    // the remote "origin" when it is configured (remote.origin.url), else the first configured remote; null if there is none
    @Nullable
    public RemoteConfig getDefaultRemote() {
        String name = values.containsKey("remote.origin.url") ? "origin" : null;
        if (name == null) {
            for (String key : values.keySet()) {
                if (key.startsWith("remote.") && key.endsWith(".url")) {
                    // Cuts the remote name out of the key: remote.up.url gives up.
                    name = key.substring("remote.".length(), key.length() - ".url".length());
                    break;
                }
            }
        }
        if (name == null) {
            return null;
        }
        Config config = new Config();
        // Copies each remote.<name>.<key> value into a JGit Config, so that JGit can parse the
        // remote; for example, remote.up.fetch becomes key fetch of subsection up.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String prefix = "remote." + name + ".";
            if (entry.getKey().startsWith(prefix)) {
                config.setString("remote", name, entry.getKey().substring(prefix.length()), entry.getValue());
            }
        }
        try {
            return new RemoteConfig(new org.eclipse.jgit.transport.RemoteConfig(config, name));
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
