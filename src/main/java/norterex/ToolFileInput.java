package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A compare tool's input that is a file: its path, labeled with its name.
public final class ToolFileInput implements ToolInput {
    private final File file;

    public ToolFileInput(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    @Override
    public String getValue() {
        return file.getAbsolutePath();
    }

    @NotNull
    @Override
    public String getLabel() {
        return file.getName();
    }
}
