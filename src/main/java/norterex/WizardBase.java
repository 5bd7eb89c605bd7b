package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A modal SWT wizard: a header with the page title and description, the pages, a help text and
// the Back / Next / Finish / Cancel buttons. Pages register themselves when they are created.
public abstract class WizardBase {
    private final List<WizardPage> pages = new ArrayList<>();
    private final WizardPages history = new WizardPages();
    private final Panel panel = new Panel();
    private final WizardType type;
    private final WizardParent parent;
    private final LicenseSettings state;
    private final ActionContext actionContext;
    private String title = "";
    private File file;
    private Shell shell;
    private Label pageTitleLabel;
    private Label descriptionLabel;
    private Composite pageArea;
    private StackLayout pageStack;
    private Button backButton;
    private Button nextButton;
    private Button finishButton;
    private boolean finished;

    protected WizardBase(@NotNull WizardType type, @NotNull WizardContext context, @NotNull LicenseSettings state,
                         @NotNull ViewContext viewContext, @NotNull ActionContext actionContext) {
        this(type, context, state, actionContext);
    }

    WizardBase(@NotNull WizardType type, @NotNull WizardParent parent, @NotNull LicenseSettings state, @NotNull ActionContext actionContext) {
        this.type = type;
        this.parent = parent;
        this.state = state;
        this.actionContext = actionContext;
    }

    protected abstract void createPages();

    // Called before the shell opens, after the page controls have been created.
    protected void onShellCreated(@NotNull Shell shell) {
        shell.pack();
        final Display display = shell.getDisplay();
        final org.eclipse.swt.graphics.Rectangle area = display.getPrimaryMonitor().getClientArea();
        final org.eclipse.swt.graphics.Point size = shell.getSize();
        shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
    }

    // Called after the wizard has been closed; subclasses release what they hold.
    protected void dispose() {
    }

    // Called once the wizard is shown; wizards that look something up start it here.
    protected void restart() {
    }

    void opened() {
        restart();
    }

    void showError(@NotNull String title, @NotNull String message) {
        final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        box.setText(title);
        box.setMessage(message);
        box.open();
    }

    // Next was pressed and the current page applied its changes.
    protected void onNext() {
        next();
    }

    // Goes to the next shown page, or finishes after the last one.
    void next() {
        final int next = findPage(getCurrentIndex() + 1, 1);
        if (next >= 0) {
            showPageAt(next);
        } else {
            finish();
        }
    }

    protected void finish() {
        for (WizardPage page : pages) {
            if (page.isShown()) {
                page.save();
            }
        }
        if (file != null) {
            state.setFile(file);
        }
        finished = true;
        shell.close();
    }

    // Opens the wizard; once it is closed the listener is told OK (finished) or CANCEL.
    public void open(@NotNull OptionListener listener) {
        listener.handleOption(open() ? BaseDialog.OK : BaseDialog.CANCEL);
    }

    // Opens the wizard and returns once it is closed: true when it was finished.
    public boolean open() {
        final Display display = getDisplay();
        // a dialog of the window it was opened from, which Escape cancels (a shell without a parent takes no Escape)
        final Shell window = actionContext instanceof CertificateStore ? ((CertificateStore) actionContext).getShell() : null;
        shell = window != null ? new Shell(window, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL) : new Shell(display, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));

        pageTitleLabel = new Label(shell, SWT.NONE);
        final FontData[] fontData = pageTitleLabel.getFont().getFontData();
        fontData[0].setStyle(SWT.BOLD);
        final Font boldFont = new Font(display, fontData[0]);
        pageTitleLabel.setFont(boldFont);
        pageTitleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        descriptionLabel = new Label(shell, SWT.WRAP);
        final GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        descriptionData.widthHint = 600;
        descriptionLabel.setLayoutData(descriptionData);
        new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        pageArea = new Composite(shell, SWT.NONE);
        pageStack = new StackLayout();
        pageArea.setLayout(pageStack);
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createPages();

        panel.controller.helpLabel = new Label(shell, SWT.WRAP);
        panel.controller.helpLabel.setText(panel.controller.helpText);
        panel.controller.helpLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        buttons.setLayout(new GridLayout(4, true));
        backButton = createButton(buttons, "< Back");
        nextButton = createButton(buttons, "Next >");
        finishButton = createButton(buttons, "Finish");
        final Button cancelButton = createButton(buttons, "Cancel");
        backButton.addListener(SWT.Selection, e -> back());
        nextButton.addListener(SWT.Selection, e -> getCurrentPage().applyChanges(this::onNext));
        finishButton.addListener(SWT.Selection, e -> getCurrentPage().applyChanges(this::finish));
        cancelButton.addListener(SWT.Selection, e -> shell.close());
        backButton.setVisible(type == WizardType.DEFAULT);
        // the page controls come after the buttons, which pages may enable
        for (WizardPage page : pages) {
            final Composite holder = new Composite(pageArea, SWT.NONE);
            holder.setLayout(new GridLayout(1, false));
            final Control control = page.createControl(holder);
            control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            page.setComposite(holder);
        }

        final List<Integer> visited = history.getPages();
        showPageAt(visited.isEmpty() ? WizardPages.defaultPage() : visited.remove(visited.size() - 1));
        onShellCreated(shell);
        shell.open();
        opened();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        boldFont.dispose();
        dispose();
        return finished;
    }

    // whether the wizard was closed by Finish
    public boolean isFinished() {
        return finished;
    }

    public void setTitle(@NotNull String title) {
        this.title = title;
        if (shell != null) {
            shell.setText(title);
        }
    }

    @NotNull
    public Panel getPanel() {
        return panel;
    }

    @NotNull
    public Display getDisplay() {
        return parent.getDisplay();
    }

    public Shell getShell() {
        return shell;
    }

    public boolean isDisposed() {
        return shell == null || shell.isDisposed();
    }

    @NotNull
    public ActionContext getActionContext() {
        return actionContext;
    }

    @NotNull
    public LicenseAgent getLicenseAgent() {
        return parent.getLicenseAgent();
    }

    @NotNull
    public LicenseSettings getState() {
        return state;
    }

    // The licence file picked in this wizard; remembered in the licence settings when it finishes.
    public void setFile(@Nullable File file) {
        this.file = file;
    }

    public Button getFinishButton() {
        return finishButton;
    }

    @NotNull
    public WizardPages getWizard() {
        return history;
    }

    // Includes the page in the page sequence or leaves it out.
    public void showPage(@NotNull WizardPage page, boolean shown) {
        page.setShown(shown);
        if (shell != null) {
            updateButtons();
        }
    }

    // Makes the page the next one to go to: the pages between the current page and it are left out.
    public void showPanel(@NotNull WizardPage page) {
        final int target = pages.indexOf(page);
        final List<Integer> visited = history.getPages();
        final int current = visited.isEmpty() ? WizardPages.defaultPage() : visited.get(visited.size() - 1);
        for (int i = current + 1; i < target; i++) {
            pages.get(i).setShown(false);
        }
        showPage(page, true);
    }

    // Lays out the current page again and updates the buttons, after the page changed its content.
    public void refresh() {
        if (shell != null && !shell.isDisposed()) {
            pageArea.layout(true, true);
            updateButtons();
        }
    }

    void addPage(@NotNull WizardPage page) {
        pages.add(page);
    }

    private void back() {
        final List<Integer> visited = history.getPages();
        if (visited.size() > 1) {
            visited.remove(visited.size() - 1);
            showPageAt(visited.remove(visited.size() - 1));
        }
    }

    private void showPageAt(int index) {
        final WizardPage page = pages.get(index);
        history.getPages().add(index);
        pageStack.topControl = page.getComposite();
        pageArea.layout();
        pageTitleLabel.setText(page.getTitle());
        final String description = page.getHeaderText();
        descriptionLabel.setText(description != null ? description : "");
        shell.layout(true, true);
        updateButtons();
        final Control focus = page.getControl();
        if (focus != null && !focus.isDisposed()) {
            focus.setFocus();
        }
    }

    private void updateButtons() {
        final int current = getCurrentIndex();
        backButton.setEnabled(history.getPages().size() > 1);
        final boolean last = findPage(current + 1, 1) < 0;
        nextButton.setEnabled(!last);
        finishButton.setEnabled(last);
        shell.setDefaultButton(last ? finishButton : nextButton);
    }

    private int findPage(int start, int direction) {
        for (int i = start; i >= 0 && i < pages.size(); i += direction) {
            if (pages.get(i).isShown()) {
                return i;
            }
        }
        return -1;
    }

    private int getCurrentIndex() {
        final List<Integer> visited = history.getPages();
        return visited.get(visited.size() - 1);
    }

    private WizardPage getCurrentPage() {
        return pages.get(getCurrentIndex());
    }

    private static Button createButton(Composite parent, String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 90;
        button.setLayoutData(data);
        return button;
    }

    // The frame around the pages.
    public static final class Panel {
        private final Controller controller = new Controller();

        @NotNull
        public Controller getController() {
            return controller;
        }
    }

    // Controls the parts of the frame a wizard may change.
    public static final class Controller {
        private String helpText = "";
        private Label helpLabel;

        public void setHelpText(@NotNull String text) {
            helpText = text;
            if (helpLabel != null && !helpLabel.isDisposed()) {
                helpLabel.setText(text);
            }
        }
    }
}
