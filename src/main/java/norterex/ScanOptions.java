package norterex;

// Options of a working-tree scan: whether the repository's exclude file and the user's global ignore file count,
// and whether ignored directories are entered.
final class ScanOptions {
    final boolean withExcludeFiles;
    final boolean enterIgnored;

    ScanOptions(boolean withExcludeFiles, boolean enterIgnored) {
        this.withExcludeFiles = withExcludeFiles;
        this.enterIgnored = enterIgnored;
    }
}
