package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A task opening a view of a file, optionally at a commit (id) and a line.
public abstract class FileAtLineTask extends VerificationTask {
    protected final File file;
    @Nullable
    protected final Integer line;
    @Nullable
    protected final GitObjectId id;
    protected final WindowContext context;

    protected FileAtLineTask(@NotNull File file, @Nullable Integer line, @Nullable GitObjectId id, @NotNull WindowContext context, @NotNull EdtExecutor exec) {
        super(exec);
        this.file = file;
        this.line = line;
        this.id = id;
        this.context = context;
    }
}
