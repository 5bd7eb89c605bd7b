package norterex;

// The ignore file a new pattern is written to.
enum IgnoreLocation {
    // .git/info/exclude, not shared with other clones
    excludesFile,
    // .gitignore in the working tree root
    rootDir,
    // .gitignore in the directory of the ignored files
    parentDir
}
