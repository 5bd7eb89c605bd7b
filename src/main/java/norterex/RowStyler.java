package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Gives the line index and the colors of a row of a text viewer.
public interface RowStyler<T> {
    int getLineIndex(T data);

    int getNextLineIndex(T data);

    Color getBackground(@NotNull T data);

    @Nullable
    Color getForeground(@NotNull T data);
}
