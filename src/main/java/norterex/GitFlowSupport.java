package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds out whether the git-flow extension ("git flow ...") is installed for a Git executable.
public final class GitFlowSupport {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.setup");

    // What "git flow version" reports, null if git-flow is not installed.
    @Nullable
    public static String findFlowConfig(@NotNull GitExecutable git) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            final int exitCode = git.execute("flow", new File(Settings.userHome), output, output, NullInputStream.INSTANCE, false, null, null,
                                             (cwd, command) -> LOG.debug(cwd + ": " + command), "version");
            final String text = output.toString(StandardCharsets.UTF_8).trim();
            if (exitCode != 0) {
                LOG.info("git-flow not available: " + text);
                return null;
            }
            return text;
        } catch (ApiException3 e) {
            LOG.info("git-flow not available: " + e.getMessage());
            return null;
        }
    }
}
