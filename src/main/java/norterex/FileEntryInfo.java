/*
 * Captures one snapshot of a working tree path's file system attributes, plus a tracked flag from
 * the caller. The constructor reads the attributes and inode once without following links, so
 * later getters report construction-time values, not the current disk state.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;

// A file of the working tree as the file system describes it (kind, size, time, inode) and whether Git tracks it.
final class FileEntryInfo {
    private final Path path;
    private final boolean tracked;
    private final BasicFileAttributes attributes;
    private final long inode;

    FileEntryInfo(@NotNull Path path, boolean tracked) throws IOException {
        this.path = path;
        this.tracked = tracked;
        // A symbolic link is described by its own attributes, not its target's; a vanished path
        // makes this throw IOException.
        this.attributes = Files.readAttributes(path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        this.inode = (Long) Files.getAttribute(path, "unix:ino", LinkOption.NOFOLLOW_LINKS);
    }

    FileKind getKind() {
        // Symlink goes first; neither directory nor regular file (a device, a pipe) becomes
        // UNKNOWN.
        if (attributes.isSymbolicLink()) {
            return FileKind.SYMLINK;
        }
        if (attributes.isDirectory()) {
            return FileKind.DIR;
        }
        return attributes.isRegularFile() ? FileKind.FILE : FileKind.UNKNOWN;
    }

    boolean isTracked() {
        return tracked;
    }

    long getSize() {
        return attributes.size();
    }

    long getTimestamp() {
        return attributes.lastModifiedTime().toMillis();
    }

    long getInode() {
        return inode;
    }

    @NotNull
    Path getPath() {
        return path;
    }

    String getName() {
        return path.getFileName().toString();
    }
}
