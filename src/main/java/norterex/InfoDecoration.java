package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A small info icon next to a control whose tooltip explains something (e.g. why an option is disabled);
// hidden while there is no text.
public final class InfoDecoration {
    private Label label;
    private String text;

    // Creates the icon label in the parent; the decoration then shows its text there.
    @NotNull
    public Label attach(@NotNull Composite parent) {
        label = createInfoLabel(parent);
        update();
        return label;
    }

    public void setText(@Nullable String text) {
        this.text = text;
        update();
    }

    private void update() {
        if (label == null || label.isDisposed()) {
            return;
        }
        label.setToolTipText(text);
        label.setVisible(text != null);
    }

    @NotNull
    public static Label createInfoLabel(@NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        Image image = parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
        if (image != null) {
            int size = 16;
            Image scaled = new Image(parent.getDisplay(), image.getImageData().scaledTo(size, size));
            label.setImage(scaled);
            label.addListener(SWT.Dispose, e -> scaled.dispose());
        } else {
            label.setText("(i)");
        }
        return label;
    }
}
