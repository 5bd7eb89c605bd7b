package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

// An OS-level lock on a file, held until the process ends; used to detect a running instance.
public final class LockFile {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.lock");
    // held locks stay reachable: the JDK's cleaner would close a dropped one's file and so free its lock
    private static final java.util.Set<LockFile> HELD = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private final File file;
    private FileChannel channel;
    private FileLock lock;

    public LockFile(File file) {
        this.file = file;
    }

    public boolean tryLock(boolean createDirs) {
        return tryLock(createDirs, false);
    }

    // aRetry: keep trying for a few seconds, e.g. while another instance is shutting down
    public synchronized boolean tryLock(boolean createDirs, boolean retry) {
        if (lock != null && lock.isValid()) {
            return true;
        }
        if (createDirs) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        long end = System.currentTimeMillis() + (retry ? 5000 : 0);
        while (true) {
            if (lockOnce()) {
                HELD.add(this);
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private boolean lockOnce() {
        try {
            if (channel == null) {
                channel = new RandomAccessFile(file, "rw").getChannel();
            }
            lock = channel.tryLock();
            if (lock == null) {
                closeChannel();
            }
            return lock != null;
        } catch (OverlappingFileLockException e) {
            closeChannel();
            return false;
        } catch (IOException e) {
            LOG.warn("cannot lock " + file, e);
            closeChannel();
            return false;
        }
    }

    private void closeChannel() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            channel = null;
        }
    }
}
