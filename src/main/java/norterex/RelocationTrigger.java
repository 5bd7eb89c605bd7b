/*
 * Asks for an old URL prefix and its replacement. Inside a Git run, it rewrites every url and
 * pushurl value of each remote that starts with that prefix, then saves the configuration.
 * Cancelling either prompt, or entering a replacement equal to the prefix, ends the action without
 * touching Git.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// Relocates the repository's remotes: replaces the start of their URLs (e.g. after the server moved).
public final class RelocationTrigger extends GitSelectionAction {

    public RelocationTrigger(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel files, @NotNull ActionHost host,
                             @NotNull HostingConfig remoteUrlSettings) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String from = askText("Relocate", "Enter the start of the remote URLs to replace (e.g. https://old.example.com/).", null);
        // The second prompt appears only after a prefix was given, and it starts out prefilled
        // with that prefix.
        String to = from == null ? null : askText("Relocate", "Enter what replaces '" + from + "'.", from);
        if (to == null || to.equals(from)) {
            return;
        }
        runGit("Relocate", git -> {
            StoredConfig config = git.getRepository().getConfig();
            int changed = 0;
            for (String remote : config.getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
                // Both keys are read as lists, because a remote may hold several url or pushurl
                // values.
                for (String key : new String[]{ConfigConstants.CONFIG_KEY_URL, "pushurl"}) {
                    String[] urls = config.getStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, key);
                    int before = changed;
                    for (int i = 0; i < urls.length; i++) {
                        if (urls[i].startsWith(from)) {
                            urls[i] = to + urls[i].substring(from.length());
                            changed++;
                        }
                    }
                    if (changed > before) {  // those changed only (an included remote's were copied into .git/config)
                        config.setStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, key, List.of(urls));
                    }
                }
            }
            // Throwing here leaves the configuration unsaved when no value matched the prefix.
            if (changed == 0) {
                throw new java.io.IOException("No remote URL starts with " + from);
            }
            config.save();
        });
    }
}
