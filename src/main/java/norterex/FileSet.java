package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A stored set of files (e.g. the repository roots a settings object belongs to).
public final class FileSet implements Storable {

    private Files files = new Files();

    @NotNull
    public Files getFiles() {
        return files;
    }

    public void add(@NotNull File file) {
        files.add(file);
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        PropUtil.writeList(writer, "files", files.getItems());
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        files = new Files((List<File>)PropUtil.readList(reader, "files"));
    }
}
