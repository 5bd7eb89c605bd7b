package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// File and stream helpers.
public final class EnvVarParser {

    // Whether the path still contains an unexpanded path macro like "${norterex.settings}" or "~".
    public static boolean containsVariables(@NotNull File file) {
        final String path = file.getPath();
        return path.contains("${") || path.equals("~") || path.startsWith("~/") || path.startsWith("~\\");
    }

    // The PATH variable (its name as found in the environment, e.g. "Path" on Windows) with the directory prepended.
    @NotNull
    public static BlockResult buildPathVariable(@NotNull String dir, @NotNull Map<String, String> env) {
        String name = "PATH";
        for (String key : env.keySet()) {
            if (key.equalsIgnoreCase("PATH")) {
                name = key;
                break;
            }
        }
        final String current = env.get(name);
        return new BlockResult(name, StringUtil.isEmpty(current) ? dir : dir + File.pathSeparator + current);
    }

    // Creates the directory and its parents if they do not exist.
    public static void mkdirs(@NotNull File dir) throws IOException {
        java.nio.file.Files.createDirectories(dir.toPath());
    }

    // Deletes the file if it exists.
    public static void delete(@NotNull File file) throws IOException {
        java.nio.file.Files.deleteIfExists(file.toPath());
    }

    // Copies the whole stream; read or write errors are rethrown unchecked.
    public static void copy(@NotNull InputStream in, @NotNull OutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the stream's content up to its end, the stream closed; a read error is rethrown unchecked
    @NotNull
    public static byte[] readAllBytes(@NotNull InputStream in) {
        try (InputStream stream = in) {
            return readAll(stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    // the number of bytes left in the stream (reads it to its end)
    // reads the answer of the connection to its end (a request whose answer is not needed)
    public static void consume(@NotNull java.net.URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(OutputStream.nullOutputStream());
        }
    }

    public static long countBytes(@NotNull InputStream in) throws IOException {
        return in.transferTo(OutputStream.nullOutputStream());
    }

    public static byte[] readAll(@NotNull InputStream in) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }

    public static void copyResource(@NotNull URL resource, @NotNull File target) throws IOException {
        try (InputStream in = resource.openStream()) {
            java.nio.file.Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @NotNull
    public static File createTempFile(@NotNull String prefix, @NotNull String suffix, @NotNull File dir) throws IOException {
        return File.createTempFile(prefix, "." + suffix, dir);
    }

    public static void deleteRecursively(@NotNull File file) throws IOException {
        final File[] children = file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("Could not delete " + file);
        }
    }

    // The working tree of the Git directory (core.worktree, the parent of a .git directory, or top when its .git
    // file points to the Git directory); null if it cannot be determined.
    @org.jetbrains.annotations.Nullable
    public static File findWorkTree(@NotNull File top, @NotNull File gitDir) {
        try {
            org.eclipse.jgit.storage.file.FileRepositoryBuilder builder = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setGitDir(gitDir);
            builder.setup();
            if (builder.getWorkTree() != null) {
                return builder.getWorkTree();
            }
        } catch (IOException | IllegalArgumentException e) {
            // not resolvable through the Git directory itself
        }
        File admin = RepoContext2.getAdminDirectory(top);
        return admin != null && RepoContext2.getCanonical(admin).equals(RepoContext2.getCanonical(gitDir)) ? top : null;
    }

    // the canonical file; the file itself (logged) when it cannot be determined
    @NotNull
    public static File canonicalize(@NotNull File file, @NotNull NamedLogger log) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            log.warn(e.getMessage());
            return file;
        }
    }

    @NotNull
    public static byte[] readFileBytes(@NotNull File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    // Base64 of the bytes, in lines of 76 characters separated by "\n"
    @NotNull
    public static byte[] encodeBase64(@NotNull byte[] bytes) {
        return java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encode(bytes);
    }

    // whether the directory is the root of a Git working tree (it has a .git directory or file) or a bare repository
    public static boolean isWorkTreeDir(@NotNull File dir) {
        return RepoContext2.isRepository(dir, org.eclipse.jgit.util.FS.DETECTED);
    }

    // Makes a fetched temporary file read-only, so it is not edited by mistake.
    public static void finish(@NotNull File file, @NotNull NamedLogger log) {
        if (!file.setReadOnly()) {
            log.warn("could not make " + file + " read-only");
        }
    }
}
