package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the effective Mercurial configuration ("hg config") with a given Mercurial executable.
public final class ConfigLoader {

    private final File gitExecutable;

    public ConfigLoader(@NotNull File gitExecutable, @NotNull ProcessSettings taskQueue) {
        this.gitExecutable = gitExecutable;
    }

    // The configuration seen in the repository directory, or outside of any repository for null.
    @NotNull
    public RepoConfig load(@Nullable File repositoryDir) throws ApiException3 {
        List<String> command = new ArrayList<>();
        command.add(gitExecutable.getAbsolutePath());
        command.add("config");
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
        builder.directory(repositoryDir != null ? repositoryDir : new File(System.getProperty("user.home")));
        try {
            Process process = builder.start();
            byte[] output;
            try (InputStream in = process.getInputStream()) {
                output = in.readAllBytes();
            }
            int exitCode = process.waitFor();
            // exit code 1 outside of a repository means: no configuration at all
            if (exitCode != 0 && !(exitCode == 1 && repositoryDir == null)) {
                throw new ApiException3("Could not read the Mercurial configuration", gitExecutable + " config failed with exit code " + exitCode);
            }
            return RepoConfig.parse(new RecordReader(new ByteArrayInputStream(output)));
        } catch (IOException e) {
            throw new ApiException3(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiException3(e);
        }
    }
}
