package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A dialog window (SWT shell) owned by a window; closed with an option: 2 = OK, -1 = cancelled or closed.
public abstract class BaseDialog {
    public static final int OK = 2;
    public static final int CANCEL = -1;

    protected final CertificateStore owner;
    // collects the buttons created while the controls are built, to give them mnemonics
    protected ButtonGroup buttonGroup;
    private final Shell shell;
    private final ButtonBar buttonBar = new ButtonBar();
    private Button okButton;
    private boolean created;
    private int option = CANCEL;
    @Nullable
    private OptionListener listener;
    // where the dialog's size is remembered (restoreState)
    @Nullable
    private String stateKey;
    @Nullable
    private Preferences preferences;
    // the least size the dialog opens with (restoreBounds)
    @Nullable
    private Point minimumSize;
    // the sizes of dialogs that remember theirs through restoreBounds, while the application runs
    private static final Preferences DIALOG_SIZES = new Preferences();

    // style: SWT shell style bits (e.g. SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE)
    protected BaseDialog(int style, @NotNull CertificateStore owner) {
        this.owner = owner;
        Shell parent = owner.getShell();
        shell = parent != null ? new Shell(parent, style) : new Shell(Resolver.getDisplay(), style);
        Image[] images = Dialogs.getImages();
        if (images.length > 0) {
            shell.setImages(images);
        }
        shell.setLayout(new FillLayout());
        shell.addListener(SWT.Close, e -> {
            e.doit = false;
            onCancel();
        });
        shell.addListener(SWT.Dispose, e -> {
            if (preferences != null) {
                preferences.setSize(stateKey, shell.getSize());
            }
            onStateChanged(option);
            if (listener != null) {
                listener.handleOption(option);
            }
        });
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    public void setTitle(@NotNull String title) {
        shell.setText(title);
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    // the dialog opens with the size it had when it was last closed; the size is remembered under the key
    protected void restoreState(@NotNull String key, @NotNull Preferences preferences) {
        this.stateKey = key;
        this.preferences = preferences;
    }

    // the dialog opens at least width x height (0: as its content needs) and then with the size it had when it was
    // last closed, remembered under the key: in the given Preferences, else (e.g. a TaskRunner of the dialog's work
    // given) among the dialog sizes kept while the application runs
    protected void restoreBounds(@NotNull String key, int width, int height, @Nullable Object resources) {
        if (resources instanceof Preferences) {
            restoreState(key, (Preferences) resources);
        } else if (preferences == null) {
            restoreState(key, DIALOG_SIZES);
        }
        this.minimumSize = new Point(width, height);
    }

    // the help topic of the dialog, which also names where its size is remembered; it opens at least width wide
    protected void setHelpId(@NotNull String helpId, int width, @Nullable TaskRunner resources) {
        initSize(helpId, width, resources);
    }

    // the least size the dialog opens with
    public void setOptions(@NotNull DialogOptions options) {
        this.minimumSize = new Point(options.minWidth, options.minHeight);
    }

    // as restoreBounds, with the width given only
    protected void initSize(@NotNull String key, int width, @Nullable TaskRunner resources) {
        restoreBounds(key, width, 0, resources);
    }

    // as restoreBounds, with the width given only; the size is remembered in the preferences
    protected void initSize(@NotNull String key, int width, @NotNull Preferences preferences) {
        restoreBounds(key, width, 0, preferences);
    }

    // the label of the OK button (set before the dialog is shown)
    public void setOkLabel(@NotNull String label) {
        getButtonBar().setOkLabel(label);
    }

    @NotNull
    protected Shell getDialogShell() {
        return shell;
    }

    // the window context the dialog was opened for
    @NotNull
    protected CertificateStore getDialogContext() {
        return owner;
    }

    // the bar of the dialog's buttons (its OK label can be set before the dialog is shown)
    @NotNull
    public ButtonBar getButtonBar() {
        return buttonBar;
    }

    // builds the window content: the content area above the buttons
    protected void createControls(@NotNull Shell shell) {
        buttonGroup = ButtonGroup.create();
        Composite panel = SwtUtils.createComposite(shell);
        Control content = createContent(panel);
        Control buttons = createButtons(panel);
        DialogLayout.layout(content, buttons, panel);
        buttonGroup.apply();
        buttonGroup = null;
    }

    // the content area; subclasses override this or createContents
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        return createContents(parent);
    }

    @NotNull
    protected Control createContents(@NotNull Composite parent) {
        throw new IllegalStateException(getClass().getName() + " does not create its content");
    }

    // the window title
    @NotNull
    public String getTitle() {
        return shell.getText();
    }

    // the window context the dialog was opened for (as getDialogContext)
    @NotNull
    public CertificateStore getActionContext() {
        return owner;
    }

    // the bar of the dialog's buttons (as getButtonBar)
    @NotNull
    public ButtonBar getButtons() {
        return buttonBar;
    }

    // opens the dialog; the action is told the option it is closed with (runs on OK)
    public void setAction(@NotNull OptionListener action) {
        show(action);
    }

    @NotNull
    protected Control createButtons(@NotNull Composite parent) {
        buttonBar.create(parent);
        createButtons(buttonBar);
        return buttonBar.build();
    }

    // OK and Cancel; subclasses add their controls to the bar
    protected void createButtons(@NotNull ButtonBar bar) {
        okButton = bar.addButton(new ButtonSpec(this, bar.getOkLabel(), OK), ButtonType.AFFIRMATION);
        bar.addButton(new ButtonSpec(this, MenuLabels.getCancelLabel(), CANCEL), ButtonType.CANCEL);
        shell.setDefaultButton(okButton);
    }

    // the OK button; a dialog that is not built yet is built first (subclasses set the button up in their constructor)
    @NotNull
    public Button getOkButton() {
        if (!created) {
            created = true;
            createControls(shell);
        }
        return okButton;
    }

    protected void setDefaultButton(@NotNull Button button) {
        shell.setDefaultButton(button);
    }

    // a button was pressed: OK finishes, Cancel cancels, other buttons close with their option
    protected void buttonPressed(int option) {
        if (option == OK) {
            finish();
        } else if (option == CANCEL) {
            onCancel();
        } else {
            close(option);
        }
    }

    // OK was pressed
    protected void finish() {
        onOk();
    }

    // OK was pressed: subclasses take over their input and call this to close the dialog with OK
    protected void onOk() {
        okPressed();
    }

    // closes the dialog with OK; subclasses take over their input first
    protected void okPressed() {
        close(OK);
    }

    // Cancel was pressed or the window is closed
    protected void onCancel() {
        close(CANCEL);
    }

    // presses OK if it is enabled, e.g. on a double-click into a list of the dialog
    @NotNull
    protected Runnable getSelection() {
        return () -> {
            if (okButton != null && !okButton.isDisposed() && okButton.isEnabled()) {
                buttonPressed(OK);
            }
        };
    }

    public void close(int option) {
        this.option = option;
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }

    // called when the dialog is closed, with the chosen option
    protected void onStateChanged(int state) {
    }

    // called after the window has been opened: loads what the dialog shows
    protected void onShown() {
        load();
    }

    // loads what the dialog shows, once it is open; nothing unless a subclass loads something
    protected void load() {
    }

    // the action run on a double-click into a list of the dialog: presses OK if it is enabled
    @NotNull
    protected MenuBuilder defaultAction() {
        Runnable ok = getSelection();
        return new MenuBuilder(MenuLabels.getOkLabel()) {
            @Override
            protected void perform() {
                ok.run();
            }
        };
    }

    // opens the window without waiting; the listener is told the option it is closed with
    public void show(@Nullable OptionListener listener) {
        this.listener = listener;
        if (!created) {
            created = true;
            createControls(shell);
        }
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        if (minimumSize != null) {
            size = new Point(Math.max(size.x, minimumSize.x), Math.max(size.y, minimumSize.y));
        }
        Point stored = preferences != null ? preferences.getSize(stateKey) : null;
        if (stored != null) {
            size = new Point(Math.max(size.x, stored.x), Math.max(size.y, stored.y));
        }
        // never larger than the screen, so that the buttons stay reachable
        Rectangle screen = shell.getDisplay().getPrimaryMonitor().getClientArea();
        size = new Point(Math.min(size.x, screen.width), Math.min(size.y, screen.height));
        Shell parent = owner.getShell();
        Rectangle area = parent != null && parent.isVisible() ? parent.getBounds() : screen;
        shell.setBounds(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 3), size.x, size.y);
        shell.open();
        onShown();
    }

    // opens the window without waiting; setHandler() gives the listener told the option it is closed with
    public void show() {
        show(listener);
    }

    public void setHandler(@Nullable OptionListener listener) {
        this.listener = listener;
    }

    // opens the window; the listener is told the chosen option when it is closed
    public void open(@Nullable OptionListener listener) {
        show(listener);
    }

    // opens the window and returns the chosen option once it is closed (runs the event loop meanwhile)
    public int open() {
        show(null);
        Display display = Display.getCurrent();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return option;
    }
}
