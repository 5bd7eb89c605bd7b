package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

// A view with its inline help above it; the help can be hidden, which is stored under its option key.
public final class ViewPanel {
    private final Composite control;
    private final Composite composite;

    private ViewPanel(@NotNull Composite control, @NotNull Composite composite) {
        this.control = control;
        this.composite = composite;
    }

    // helpText: *bold* and /italic/ marks are shown as plain text
    @NotNull
    public static ViewPanel create(@NotNull Composite parent, @NotNull String helpText, @NotNull String visibleKey,
                                   @NotNull ThemeSource settings, @NotNull ListenerList themeManager) {
        Composite control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        control.setLayout(layout);
        if (settings.getBoolean(visibleKey, true)) {
            Link help = new Link(control, SWT.WRAP);
            String text = helpText.replace("\\/", "\u0000").replace("*", "").replaceAll("/([^/]+)/", "$1").replace('\u0000', '/');
            help.setText(text + " <a>Hide</a>");
            help.setForeground(Resolver.getInstance().getHintColor());
            GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
            data.widthHint = 200;
            help.setLayoutData(data);
            help.addListener(SWT.Selection, e -> {
                settings.setBoolean(visibleKey, false);
                help.dispose();
                control.layout(true);
            });
            themeManager.add(source -> {
                if (!help.isDisposed()) {
                    help.setForeground(Resolver.getInstance().getHintColor());
                }
            });
        }
        Composite composite = new Composite(control, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return new ViewPanel(control, composite);
    }

    // the outer control, with the help
    @NotNull
    public Control getControl() {
        return control;
    }

    // where the view's own controls go
    @NotNull
    public Composite getComposite() {
        return composite;
    }
}
