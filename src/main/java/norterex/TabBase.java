package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A tab: either a page of a window's tab area (options bar above a main area, the holder tells which tab
// is selected) or a window of its own (log), created by initialize() with frame, content and actions.
public abstract class TabBase implements Tab {
    @NotNull
    private final String id;
    @NotNull
    private String title;
    @NotNull
    private final Holder holder;
    @Nullable
    private Shell shell;
    @Nullable
    private Control control;
    private boolean closed;
    // a tab in a window of its own (not a page of a window's tab area)
    private boolean ownWindow;
    @Nullable
    private Operations operations;

    protected TabBase(@NotNull String id, @NotNull String title, @NotNull Holder holder) {
        this.id = id;
        this.title = title;
        this.holder = holder;
    }

    // a tab in a window of its own; title is the window's title
    protected TabBase(@NotNull String title, @NotNull String id) {
        this(id, title, new Holder());
        this.ownWindow = true;
    }

    // a tab of a window's group of tabs (site); description: what the tab shows (its tooltip)
    protected TabBase(@NotNull String title, @Nullable String description, @NotNull TabSite site) {
        this(title, title, new Holder());
    }

    @NotNull
    public String getId() {
        return id;
    }

    // the title shown on the tab (the window's title for a tab in a window of its own)
    @NotNull
    public String getTabTitle() {
        return title;
    }

    public void setTitle(@NotNull String title) {
        this.title = title;
        if (shell != null && !shell.isDisposed()) {
            shell.setText(title);
        }
    }

    @NotNull
    public Holder getHolder() {
        return holder;
    }

    // creates and opens the tab's window (once: a tab that built its window already, e.g. in its constructor, is
    // brought to the front); on the UI thread
    @Override
    public void initialize() {
        Shell window = getWindow();
        if (control != null) {
            if (!window.isDisposed()) {  // the user may have closed it while it loaded
                window.setActive();
            }
            return;
        }
        window.setText(title);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        window.setLayout(layout);
        Control frame = createFrame(window);
        if (frame != null) {
            frame.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
        control = createControl(window);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setupActions(window);
        window.addListener(SWT.Close, event -> onClose(window));
        window.addDisposeListener(event -> onDetached());
        onAttached();
        window.setSize(1000, 700);
        window.open();
        onOpen(window);
    }

    // creates the content of a tab of a window's layout in its slot (parent)
    @NotNull
    public Control createIn(@NotNull Composite parent) {
        control = createControl(parent);
        return control;
    }

    // the content: the options bar above the main area
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Composite page = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        page.setLayout(layout);
        buildOptionsTab(page).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        buildMainTab(page).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return page;
    }

    // the bar above the tab's main area
    @NotNull
    protected Control buildOptionsTab(@NotNull Composite parent) {
        return ToolbarHolder.forComposite(parent).getControl();
    }

    @NotNull
    protected Control buildMainTab(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    // what is selected in the tab
    protected Set getSelection() {
        return Collections.emptySet();
    }

    // the toolbar frame of the tab's window, or none
    @Nullable
    protected Control createFrame(@NotNull Shell shell) {
        return null;
    }

    // installs the actions of the window (menus, key bindings)
    protected void setupActions(Shell shell) {
    }

    // the window is open
    protected void onOpen(@NotNull Shell shell) {
    }

    // the user closes the window
    protected void onClose(@NotNull Shell shell) {
        closed = true;
    }

    protected void onAttached() {
        TabModel.APPLICATION.add(this);
    }

    protected void onDetached() {
        TabModel.APPLICATION.remove(this);
    }

    // the tab's content once created; before that, for a tab in a window of its own, its window
    @Nullable
    public Control getControl() {
        if (control != null) {
            return control;
        }
        return ownWindow ? getWindow() : null;
    }

    // the window of a tab in a window of its own, created on first use (on the UI thread)
    @NotNull
    private Shell getWindow() {
        if (shell == null) {
            shell = new Shell(Resolver.getDisplay(), SWT.SHELL_TRIM);
        }
        return shell;
    }

    public boolean isDisposed() {
        return closed || shell != null && shell.isDisposed() || control != null && control.isDisposed();
    }

    // the queue of the repository operations the tab's actions start: they run one after the other, off the UI thread
    @NotNull
    public synchronized Operations getOperations() {
        if (operations == null) {
            operations = new Operations(task -> {
                Thread thread = new Thread(task, "operations of " + id);
                thread.setDaemon(true);
                thread.start();
            });
        }
        return operations;
    }

    // the window dialogs of this tab are shown for
    @NotNull
    public CertificateStore getContext() {
        return new CertificateStore(shell != null ? shell
                : control != null && !control.isDisposed() ? control.getShell() : null);
    }
}
