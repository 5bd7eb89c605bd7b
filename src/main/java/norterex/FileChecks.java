package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Checks where a file is stored: on a local disk or a network file system, behind a symbolic link.
public final class FileChecks {
    private static final Set<String> NETWORK_TYPES = Set.of("nfs", "nfs4", "cifs", "smbfs", "smb2", "smb3", "afpfs",
            "webdav", "davfs", "fuse.sshfs", "sshfs", "ncpfs", "9p", "lustre", "glusterfs", "fuse.glusterfs", "ceph");

    // whether the file (or its nearest existing parent) is on a local file system
    public static boolean isLocal(@NotNull File file) throws IOException {
        Path path = file.toPath().toAbsolutePath();
        while (path != null && !Files.exists(path)) {
            path = path.getParent();
        }
        if (path == null) {
            return true;
        }
        if (file.getPath().startsWith("\\\\")) {
            return false;
        }
        String type = Files.getFileStore(path).type().toLowerCase(Locale.ROOT);
        return !NETWORK_TYPES.contains(type);
    }

    // whether the file's path goes through a symbolic link (the file itself or one of its parents)
    public static boolean isSymlink(@NotNull File file) throws IOException {
        Path path = file.toPath().toAbsolutePath().normalize();
        return Files.exists(path) && !path.toRealPath().equals(path);
    }
}
