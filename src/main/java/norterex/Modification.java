package norterex;

// How a working tree file differs from its Index entry: content, line ends, file mode or type, whether it equals
// HEAD again, and whether it could not be read.
record Modification(boolean modified, boolean contentModified, boolean eolModified, boolean fileModeModified,
                    boolean typeModified, boolean equalHead, boolean inaccessible) {
    static Modification create(boolean modified, boolean contentModified, boolean eolModified, boolean fileModeModified,
                               boolean typeModified, boolean equalHead, boolean inaccessible) {
        return new Modification(modified, contentModified, eolModified, fileModeModified, typeModified, equalHead, inaccessible);
    }
}
