package norterex;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Sets up the environment of "git --version": the Git installation's paths and the C locale.
final class VersionProbeListener implements EnvConsumer {
    private final GitExecutable git;

    VersionProbeListener(@NotNull GitExecutable git) {
        this.git = git;
    }

    @Override
    public void consume(Map<String, String> env) {
        final File file = git.getFile();
        if (file != null) {
            GitExecutable.setupEnvironment(file, env);
        }
        env.put("LC_ALL", "C");
    }
}
