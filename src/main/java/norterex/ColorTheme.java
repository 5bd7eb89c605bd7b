package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

// A color theme: resolves a color key (e.g. "table.background") to its color.
public interface ColorTheme {
    @Nullable
    Color getColor(String key);
}
