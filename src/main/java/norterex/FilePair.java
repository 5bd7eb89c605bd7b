/*
 * Holds two files in final fields; either of them may be null.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

class FilePair {
    final File first;
    final File second;

    public FilePair(@Nullable File first, @Nullable File second) {
        this.first = first;
        this.second = second;
    }
}
