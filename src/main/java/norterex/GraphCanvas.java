package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Default colors of the commit graph's canvas: background, text, dots and selection.
public final class GraphCanvas {
    private GraphCanvas() {
    }

    public static void apply(@NotNull StyleMap map) {
        map.put("graph.background", SWT.COLOR_LIST_BACKGROUND);
        map.put("graph.foreground", SWT.COLOR_LIST_FOREGROUND);
        map.put("graph.selection.background", SWT.COLOR_LIST_SELECTION);
        map.put("graph.selection.foreground", SWT.COLOR_LIST_SELECTION_TEXT);
        map.put("graph.dot", new ColorBlend(0x50, 0x50, 0x50));
    }
}
