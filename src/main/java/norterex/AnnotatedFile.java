package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The annotated (blamed) content of a file: its rows, one a line.
public final class AnnotatedFile {
    @NotNull
    private final List<ChangeRow> rows;

    public AnnotatedFile(@NotNull List<ChangeRow> rows) {
        this.rows = Collections.unmodifiableList(new ArrayList<>(rows));
    }

    @NotNull
    public List<ChangeRow> getRows() {
        return rows;
    }

    public int indexOf(ChangeRow row) {
        return rows.indexOf(row);
    }
}
