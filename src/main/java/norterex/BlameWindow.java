package norterex;


import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A window of its own showing the blame of a file (BlameView): opened by initialize(), it then loads the file
// in the background at the commit (else HEAD) and selects the line given by goToLine().
public final class BlameWindow implements BlameTab, LineTarget {
    @NotNull
    private final ToolItem item;
    @Nullable
    private final GitObjectId commit;
    @NotNull
    private final LogContext logContext;
    // the window that opened it: dialogs go there until the blame window is open
    @NotNull
    private final CertificateStore owner;
    private Shell shell;
    private CertificateStore window;
    private BlameView view;
    @Nullable
    private Integer line;

    public BlameWindow(@NotNull ToolItem item, @Nullable GitObjectId commit, @NotNull LogContext logContext,
                       @NotNull CertificateStore owner) {
        this.item = item;
        this.owner = owner;
        this.commit = commit;
        this.logContext = logContext;
    }

    @Override
    public void initialize() {
        // the images of the notifications bar at the window's bottom
        if (NotificationImages.getImages() == null) {
            NotificationImages.loadImages();
        }
        shell = new Shell(Resolver.getDisplay(), SWT.SHELL_TRIM);
        shell.setLayout(new FillLayout());
        window = new CertificateStore(shell);
        BlameContext context = new BlameWindowContext(logContext, window);
        view = new BlameView(context, null, window);
        view.createControl(shell, null, new BlameMainMenu(), new KeyStrokeMapping());
        shell.addDisposeListener(e -> view.disposeResources());
        view.getEvents().subscribe(set -> {
            if (!shell.isDisposed()) {
                shell.setText(view.buildTitle());
            }
        }, "model-data-changed");
        shell.setText(view.buildTitle());
        shell.setSize(1200, 800);
        shell.open();
        // the opener sets the line (goToLine) right after initialize(): load once it is done
        shell.getDisplay().asyncExec(() -> logContext.getChangesPane().execute(
                () -> view.loadFile(item.getRepo(), item.getPath(), commit, line)));
    }

    @Override
    public void goToLine(int line) {
        this.line = line;
    }

    @NotNull
    @Override
    public ToolItem getItem() {
        return item;
    }

    // following, the blame moves along with the repository's HEAD
    @Override
    public void setFollowing(boolean following) {
        view.getModel().setFollowHead(following);
    }

    @Override
    public void refresh() {
        logContext.getChangesPane().execute(() -> view.loadFile(item.getRepo(), item.getPath(), commit, line));
    }

    @NotNull
    @Override
    public CertificateStore getContext() {
        return window != null ? window : owner;
    }
}
