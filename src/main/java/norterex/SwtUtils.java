package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

// Factory methods for plain SWT widgets.
public final class SwtUtils {
    private SwtUtils() {
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    // a composite that fills the given parent
    @NotNull
    public static Composite wrap(@NotNull Composite parent) {
        parent.setLayout(new FillLayout());
        return new Composite(parent, SWT.NONE);
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @NotNull
    public static Label createImageLabel(@NotNull Image image, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setImage(image);
        return label;
    }

    // a link text with <a href="...">...</a> parts; the listener gets the href in event.text
    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        link.addListener(SWT.Selection, listener);
        return link;
    }

    // a horizontal sash panel; its children are the panels
    public static SashPanel createSash(@NotNull Composite parent) {
        return new SashPanel(parent);
    }
}
