package norterex;

// What a working tree scan reports: untracked files too (untracked), and whether the whole working tree is to be
// scanned instead of only the planned paths (fullScan).
public class ScanParams {
    private final boolean untracked;
    private final boolean fullScan;

    public ScanParams(boolean untracked, boolean fullScan) {
        this.untracked = untracked;
        this.fullScan = fullScan;
    }

    public boolean isUntracked() {
        return untracked;
    }

    public boolean isFullScan() {
        return fullScan;
    }
}
