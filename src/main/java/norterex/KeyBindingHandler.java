package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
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
            control.addListener(SWT.KeyDown, event -> {
                if (event.keyCode == SWT.F5) {
                    refresh.run();
                }
            });
        }
    }

    @Override
    public void build(@NotNull ToolbarContainer toolbar) {
        toolbar.addItem(refresh);
    }
}
