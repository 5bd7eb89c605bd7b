package norterex;

// How a working tree scan reads the files: the default scan (changed and untracked files) or a full one (every file).
public enum ScanMode {
    DEFAULT,
    FULL
}
