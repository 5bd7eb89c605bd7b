/*
 * Menu action that writes a single info log entry listing the repositories that are open.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// Debug action: writes the repositories open in the application to the log.
public final class OpenRepositoriesLogAction extends MenuBuilder {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.repositories");

    private final Collection openRepositories;

    public OpenRepositoriesLogAction(@NotNull Collection openRepositories) {
        this.openRepositories = openRepositories;
        setName("Log Open Repositories");
    }

    @Override
    protected void perform() {
        // Builds one message: for example, two repositories a and b give "Open repositories (2):"
        // followed by "  a" and "  b", each on its own line and each taken from toString.
        StringBuilder text = new StringBuilder("Open repositories (" + openRepositories.size() + "):");
        for (Object repository : openRepositories) {
            text.append("\n  ").append(repository);
        }
        LOG.info(text.toString());
    }
}
