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
    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    // a composite holding the controls of a part, which sets its layout itself
    @NotNull
    public static Composite createContainer(@NotNull Composite parent) {
        return createComposite(parent);
    }

    // a composite inside parent for a part that gets a layout of its own; parent's layout stays
    @NotNull
    public static Composite wrapComposite(@NotNull Composite parent) {
        return createComposite(parent);
    }

    // the content composite of a window's tab inside parent; FrameLayout sets its layout
    @NotNull
    public static Composite forComposite(@NotNull Composite parent) {
        return createContainer(parent);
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

    // a label showing the text, with the SWT style bits
    @NotNull
    public static Label createLabel(@NotNull String text, int style, @NotNull Composite parent) {
        Label label = new Label(parent, style);
        label.setText(text);
        return label;
    }

    // a composite inside a part of a dialog, without margins of its own (its layout is set by the caller)
    @NotNull
    public static Composite createInnerComposite(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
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
