package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Arranges the views of a window in nested sash forms, following the LayoutGroup tree of the subclass.
public abstract class BaseLayout extends DetailsOptions {
    private final Composite root;
    private final LayoutOptions options;
    private final Map<String, Composite> slots = new HashMap<>();
    private LayoutGroup layout;
    private boolean maximized;
    @Nullable
    private LogOptions logOptions;

    protected BaseLayout(@NotNull Composite container, @NotNull LayoutOptions options) {
        this.options = options;
        root = new Composite(container, SWT.NONE);
        root.setLayout(new FillLayout());
    }

    // the arrangement for normal screens
    protected abstract LayoutGroup createLayout();

    // the arrangement for small screens
    protected abstract LayoutGroup createCompactLayout();

    // builds the widgets for the given arrangement; subclasses adjust the groups first
    protected void configure(LayoutGroup layout) {
        this.layout = layout;
        Control[] old = root.getChildren();
        Map<String, Composite> oldSlots = new HashMap<>(slots);
        slots.clear();
        build(root, layout);
        // the views already created move into their slots of the new arrangement
        oldSlots.forEach((id, slot) -> {
            for (Control view : slot.getChildren()) {
                view.setParent(slots.getOrDefault(id, slot));
            }
        });
        for (Control child : old) {
            child.dispose();
        }
        root.layout(true, true);
    }

    // builds the arrangement that the options ask for
    public void configure() {
        configure(options.isCompact() ? createCompactLayout() : createLayout());
    }

    // builds the arrangement last chosen in the log windows' options (or the one the layout options ask for); the
    // arrangement chosen later with the layout items is kept in those options. window: the window of the layout
    public void configure(@NotNull LogOptions logOptions, @NotNull CertificateStore window) {
        this.logOptions = logOptions;
        String name = logOptions.getLayout();
        if (name == null) {
            configure();
        } else {
            configure("main".equals(name) ? createLayout() : createCompactLayout());
        }
    }

    // the composite a view with the given id is placed in, or null if the layout has no such view
    @Nullable
    public Composite getSlot(@NotNull String id) {
        if (layout == null) {
            configure();
        }
        return slots.get(id);
    }

    @NotNull
    public Control getControl() {
        return root;
    }

    public void pauseLayout() {
        if (root.isDisposed()) {
            return;  // the log window's close disposed the layout before it is detached
        }
        root.setRedraw(false);
        root.getDisplay().asyncExec(() -> {
            if (!root.isDisposed()) {
                root.setRedraw(true);
            }
        });
    }

    // creates the view in its slot of the layout; a view the layout has no slot for is not shown
    public void add(@NotNull GraphView view) {
        Composite slot = getSlot(view.getId());
        if (slot != null) {
            view.create(slot);
            slot.layout(true, true);
        }
    }

    // creates the tab (a view with an options bar) in its slot of the layout, like add(GraphView)
    public void add(@NotNull TabBase tab) {
        Composite slot = getSlot(tab.getId());
        if (slot != null) {
            tab.createIn(slot);
            slot.layout(true, true);
        }
    }

    // a menu item that arranges the views anew: "main" is the normal arrangement, any other the compact one
    @NotNull
    public MenuBuilder createLayoutItem(@NotNull String name) {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                configure("main".equals(name) ? createLayout() : createCompactLayout());
                if (logOptions != null) {
                    logOptions.setLayout(name);
                }
            }
        };
    }

    // a menu item that shows the focused view alone in the window, or all views again
    @NotNull
    public MenuBuilder createMaximizeItem() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                if (maximized) {
                    restore(root);
                    maximized = false;
                    return;
                }
                Composite slot = getFocusedSlot();
                if (slot == null) {
                    return;
                }
                Control child = slot;
                for (Composite parent = slot.getParent(); parent != null && child != root; child = parent, parent = parent.getParent()) {
                    if (parent instanceof SashForm) {
                        ((SashForm) parent).setMaximizedControl(child);
                    }
                }
                maximized = true;
            }

            @Override
            public boolean isEnabled() {
                return maximized || getFocusedSlot() != null;
            }
        };
    }

    // a menu item that hides the focused view
    @NotNull
    public MenuBuilder createHideItem() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                Composite slot = getFocusedSlot();
                if (slot != null) {
                    setViewVisible(slot, false);
                }
            }

            @Override
            public boolean isEnabled() {
                return getFocusedSlot() != null;
            }
        };
    }

    // a check item that shows or hides the view with the given id
    @NotNull
    public MenuBuilder createViewItem(@NotNull String id) {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                Composite slot = getSlot(id);
                if (slot != null) {
                    setViewVisible(slot, !slot.getVisible());
                }
            }

            @Override
            public boolean isEnabled() {
                return getSlot(id) != null;
            }

            @Override
            public int getStyle() {
                return SWT.CHECK;
            }

            @Override
            public boolean isSelected() {
                Composite slot = getSlot(id);
                return slot != null && slot.getVisible();
            }
        };
    }

    public void dispose() {
        slots.clear();
        root.dispose();
    }

    // the slot of the view that has the focus, null if no view of the layout has it
    @Nullable
    private Composite getFocusedSlot() {
        Control focus = root.getDisplay().getFocusControl();
        for (Control control = focus; control != null && control != root; control = control.getParent()) {
            if (slots.containsValue(control)) {
                return (Composite) control;
            }
        }
        return null;
    }

    private static void restore(@NotNull Composite composite) {
        if (composite instanceof SashForm) {
            ((SashForm) composite).setMaximizedControl(null);
        }
        for (Control child : composite.getChildren()) {
            if (child instanceof Composite) {
                restore((Composite) child);
            }
        }
    }

    private void setViewVisible(@NotNull Composite slot, boolean visible) {
        slot.setVisible(visible);
        slot.getParent().layout(true, true);
    }

    private void build(Composite parent, LayoutGroup group) {
        SashForm sash = new SashForm(parent, group.isHorizontal() ? SWT.HORIZONTAL : SWT.VERTICAL);
        int count = group.getChildren().size();
        int[] weights = new int[count];
        for (int i = 0; i < count; i++) {
            Object child = group.getChildren().get(i);
            if (child instanceof LayoutGroup.Cell) {
                LayoutGroup.Cell cell = (LayoutGroup.Cell) child;
                Composite slot = new Composite(sash, SWT.NONE);
                slot.setLayout(new FillLayout());
                slot.setVisible(cell.isVisible());
                slots.put(cell.getId(), slot);
                weights[i] = group.isHorizontal() ? cell.getWidth() : cell.getHeight();
            } else {
                LayoutGroup sub = (LayoutGroup) child;
                Composite holder = new Composite(sash, SWT.NONE);
                holder.setLayout(new FillLayout());
                build(holder, sub);
                weights[i] = sub.getWeight(group.isHorizontal());
            }
            weights[i] = Math.max(1, weights[i]);
        }
        if (count > 0) {
            sash.setWeights(weights);
        }
    }
}
