/*
 * Reads one field: "file" gives FILE, and any other value gives DIR.
 */
package norterex;

import java.io.IOException;

final class FileKindParser implements ResultReader<FileKind> {
    @Override
    public FileKind readResult(RecordReader reader) throws IOException {
        return "file".equals(reader.readField())
                ? FileKind.FILE
                : FileKind.DIR;
    }
}
