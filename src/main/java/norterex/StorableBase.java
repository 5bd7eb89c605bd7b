package norterex;

import java.util.concurrent.locks.ReentrantReadWriteLock;

// Base for storable objects whose data is guarded by a read/write lock.
public abstract class StorableBase implements Storable {

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    protected void lockRead() {
        lock.readLock().lock();
    }

    protected void unlockRead() {
        lock.readLock().unlock();
    }

    protected void lockWrite() {
        lock.writeLock().lock();
    }

    protected void unlockWrite() {
        lock.writeLock().unlock();
    }

    // Groups several changes: holds the write lock until endUpdate(), so readers see none or all of them.
    public void beginUpdate() {
        lockWrite();
    }

    public void endUpdate() {
        unlockWrite();
    }
}
