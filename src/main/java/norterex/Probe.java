package norterex;

import org.eclipse.jgit.dircache.DirCacheEntry;

// Tells whether the Git library keeps the "assume valid" flag of Index entries.
final class Probe {
    boolean isSupported() {
        DirCacheEntry entry = new DirCacheEntry("probe");
        entry.setAssumeValid(true);
        return entry.isAssumeValid();
    }
}
