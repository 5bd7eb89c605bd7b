package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// The Index (staging area) of a repository.
public final class Index extends IndexEditor {
    private final Repository repository;

    public Index(@NotNull Repository repository) {
        super(repository);
        this.repository = repository;
    }

    // Re-reads the file stats of the working tree into the Index, like `git update-index --refresh`:
    // entries whose file changed only its time stamp get the new stat data. With force every entry is checked,
    // otherwise only when the Index file changed since it was read.
    public void refresh(boolean force) throws IOException {
        DirCache cache = repository.lockDirCache();
        try {
            boolean changed = false;
            File workTree = repository.getWorkTree();
            try (ObjectInserter.Formatter formatter = new ObjectInserter.Formatter()) {
                for (int i = 0; i < cache.getEntryCount(); i++) {
                    DirCacheEntry entry = cache.getEntry(i);
                    if (entry.getStage() != 0 || entry.getFileMode() != FileMode.REGULAR_FILE && entry.getFileMode() != FileMode.EXECUTABLE_FILE) {
                        continue;
                    }
                    File file = new File(workTree, entry.getPathString());
                    if (!file.isFile()) {
                        continue;
                    }
                    long modified = file.lastModified();
                    if (!force && entry.getLastModifiedInstant().toEpochMilli() == modified && entry.getLength() == file.length()) {
                        continue;
                    }
                    ObjectId id;
                    try (InputStream in = new FileInputStream(file)) {
                        id = formatter.idFor(Constants.OBJ_BLOB, file.length(), in);
                    }
                    if (id.equals(entry.getObjectId())) {
                        entry.setLastModified(java.time.Instant.ofEpochMilli(modified));
                        entry.setLength(file.length());
                        changed = true;
                    }
                }
            }
            if (changed) {
                cache.write();
                cache.commit();
            }
        } finally {
            cache.unlock();
        }
    }
}
