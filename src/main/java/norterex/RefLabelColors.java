package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

// The colors of the ref labels and the HEAD arrow of a Mercurial log graph, created for a display.
interface RefLabelColors {
    void init(Display display);

    void dispose();

    Color getLabelColor(RefEntry ref);

    Color getHeadArrowColor();
}
