package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// NorteRex' own temporary directory (inside java.io.tmpdir); it is emptied at start and at exit.
public final class TempFiles {

    private static File directory;
    private static NamedLogger log;

    public static synchronized void init(@NotNull NamedLogger aLog) {
        log = aLog;
        // one directory per running instance: a start that hands its command to the running instance (or another test
        // run) empties its own, not the files the running one still reads (a compare's sides); those of ended ones go
        String prefix = "norterex-" + Settings.userName + "-";
        directory = new File(System.getProperty("java.io.tmpdir"), prefix + ProcessHandle.current().pid());
        File[] ended = directory.getParentFile().listFiles((dir, name) -> name.startsWith(prefix) && name.substring(prefix.length()).matches("\\d+")
                && ProcessHandle.of(Long.parseLong(name.substring(prefix.length()))).isEmpty());
        for (File each : ended != null ? ended : new File[0]) {
            try {
                EnvVarParser.deleteRecursively(each);
            } catch (IOException e) {
                log.warn("could not delete temporary file " + each);
            }
        }
        clear();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            log.warn("could not create temporary directory " + directory);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(TempFiles::clear, "temp-files-cleanup"));
    }

    @NotNull
    public static synchronized File getDirectory() {
        if (directory == null) {
            throw new ApiException("TempFiles not initialized");
        }
        return directory;
    }

    // a new empty file in the category's subdirectory of the temporary directory, named prefix + a number + suffix
    @NotNull
    public static File create(@NotNull String category, @NotNull String prefix, @NotNull String suffix) throws IOException {
        File dir = new File(getDirectory(), category);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create directory " + dir);
        }
        return java.nio.file.Files.createTempFile(dir.toPath(), prefix, suffix).toFile();
    }

    private static void clear() {
        final File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            try {
                EnvVarParser.deleteRecursively(child);
            } catch (IOException e) {
                log.warn("could not delete temporary file " + child);
            }
        }
    }
}
