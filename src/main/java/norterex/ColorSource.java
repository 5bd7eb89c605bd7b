package norterex;

import org.eclipse.swt.widgets.Display;

// Something that creates colors for a display and must release them again.
public interface ColorSource {
    void initColors(Display display);

    void disposeColors();
}
