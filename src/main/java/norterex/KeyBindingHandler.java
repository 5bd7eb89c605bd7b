package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the review comments of a log window again: F5 on the log's control, or the refresh item it adds to the tool bar.
public class KeyBindingHandler implements ToolbarBuilder {
    @NotNull
    private final MenuBuilder refresh;

    public KeyBindingHandler(@NotNull AbstractProcessorRunner runner, @Nullable Control control) {
        this.refresh = new MenuBuilder("Refresh Comments") {
            @Override
            protected void perform() {
                runner.refresh(true);
            }
        };
        refresh.setImage(PreviewActionIcons.getReloadIcon());
        refresh.setTooltip("Read the review comments again");
        if (control != null) {
            // F5 on any control of the log's window (the key goes to the focused one, not to the window)
            Listener f5 = event -> {
                if (event.keyCode == SWT.F5 && event.widget instanceof Control && ((Control) event.widget).getShell() == control.getShell()) {
                    refresh.run();
                }
            };
            control.getDisplay().addFilter(SWT.KeyDown, f5);
            control.addListener(SWT.Dispose, event -> event.display.removeFilter(SWT.KeyDown, f5));
        }
    }

    @Override
    public void build(@NotNull ToolbarContainer toolbar) {
        toolbar.addItem(refresh);
    }
}
