package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The UI resources shared by the application's windows: the display and its images.
public interface UiContext {
    @NotNull
    Display getDisplay();

    @NotNull
    ImageProvider getImages();

    // The stored column layout of the repositories' Files table.
    @NotNull
    TableSettings getTableSettings();

    // The layout of the repository windows (selected tab, files filter).
    @NotNull
    LayoutSettings getLayout();
}
