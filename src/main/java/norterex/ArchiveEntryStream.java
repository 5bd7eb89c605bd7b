package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;

// The current entry of a zip stream; closing it closes only the entry, so the next one can be read.
final class ArchiveEntryStream extends FilterInputStream {
    ArchiveEntryStream(@NotNull ZipInputStream zip) {
        super(zip);
    }

    @Override
    public void close() throws IOException {
        ((ZipInputStream) in).closeEntry();
    }
}
