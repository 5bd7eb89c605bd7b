package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

// The colors of the commit graph: ref labels, the HEAD arrow and the commits.
public interface ColorProvider {
    Color colorFor(RefItem ref);

    Color headArrowColor();

    @NotNull
    ColorKey colorFor(@NotNull GraphItem item);
}
