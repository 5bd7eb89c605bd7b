/*
 * Builds a dialog shell from a grid. The system icon sits in the left column; to its right are the
 * bold message, the details and an optional check box, with the button bar spanning the bottom.
 * Subclasses supply the buttons through createButtons, which returns the default button;
 * createButton wraps label and option in a ButtonSpec tied to this dialog. setCheckboxText must be
 * called before createControls runs, because the check box is created only there.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A message dialog: a system icon beside the message (bold) and details, an optional check box, and buttons.
public abstract class IconMessageDialog extends ConfirmDialog2 {
    // the icon of questions
    protected static final int icon = SWT.ICON_QUESTION;

    /**
     * Passed to getSystemImage when the controls are built.
     */
    private final int iconId;
    private final String message;
    @Nullable
    private final String details;
    @Nullable
    private String checkboxText;
    /**
     * False until the check box is clicked; kept after the shell closes so callers can read it
     * through isChecked.
     */
    private boolean checked;

    // iconId: SWT.ICON_QUESTION, SWT.ICON_WARNING, SWT.ICON_ERROR or SWT.ICON_INFORMATION
    protected IconMessageDialog(int style, int iconId, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull CertificateStore owner) {
        super(style, owner);
        this.iconId = iconId;
        this.message = message;
        this.details = details;
        setTitle(title);
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    // shows a check box with this text below the message
    public void setCheckboxText(@Nullable String text) {
        this.checkboxText = text;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        // The group exists only while the controls are built: the check box and the buttons join
        // it, apply runs once at the end, and the field is then cleared.
        buttonGroup = ButtonGroup.create();
        Composite panel = SwtUtils.createComposite(shell);
        Image image = shell.getDisplay().getSystemImage(iconId);
        Label iconLabel = SwtUtils.createImageLabel(image, panel);
        Control content = createContent(panel);
        Button checkbox = null;
        if (checkboxText != null) {
            checkbox = new Button(panel, SWT.CHECK);
            checkbox.setText(checkboxText);
            // An effectively final copy for the listener, since checkbox is assigned twice.
            Button box = checkbox;
            checkbox.addListener(SWT.Selection, e -> checked = box.getSelection());
            buttonGroup.add(checkbox);
        }
        ButtonBar bar = new ButtonBar(panel);
        Button defaultButton = createButtons(bar, buttonGroup);
        Control buttons = bar.build();
        // createButtons may return null, which leaves the shell with no default button.
        if (defaultButton != null) {
            shell.setDefaultButton(defaultButton);
        }

        Margins margins = DialogMetrics.getInstance().getMargins(panel);
        // The columns are left margin, icon, gap, content and right margin. The rows are top
        // margin, content, gap, check box, spacing, buttons and bottom margin, numbered 0 to 6.
        GridLayoutBuilder builder = GridLayoutBuilder.create(panel);
        builder.fixedColumn(margins.left);
        builder.prefColumn();
        builder.fixedColumn(margins.left);
        builder.fillColumn();
        builder.fixedColumn(margins.right);
        builder.fixedRow(margins.top);
        builder.fillRow();
        builder.gapRow();
        builder.prefRow();
        builder.fixedRow(margins.top);
        builder.prefRow();
        builder.fixedRow(margins.bottom);
        // Arguments are row then column: the icon takes row 1, column 1, and content takes row 1,
        // column 3.
        builder.add(iconLabel, 1, 1, 1, 1, false, false, true, true);
        builder.add(content, 1, 3);
        if (checkbox != null) {
            builder.add(checkbox, 3, 3);
        }
        // The button bar sits in row 5 and spans columns 1 to 3, under both the icon and the
        // content.
        builder.add(buttons, 5, 1, 1, 3);
        buttonGroup.apply();
        buttonGroup = null;
    }

    // the message in bold and the details below it
    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = SwtUtils.createComposite(parent);
        // The wrap width follows the display scale, e.g. 800 pixels at factor 2.
        int width = 400 * Clipboard.getScaleFactor(parent);
        GridLayoutBuilder layout = GridLayoutBuilder.create(content);
        layout.add(LabelFactory.createWrappingLabel(message, Resolver.getTextStyles().getHeaderStyle(), width, content), layout.rowStart(), 0);
        if (details != null && !details.isEmpty()) {
            layout.nextRow();
            layout.add(details.matches("(?s).*\\[\\w+://\\S+ [^\\]]+\\].*")  // with "[url text]" links, shown as links as DialogBuilder shows them
                ? LabelFactory.createRichText(details, content.getFont(), width, content, new LinkListener())
                : LabelFactory.createWrappingLabel(details, content.getFont(), width, content), layout.rowStart(), 0);
        }
        return content;
    }

    // adds the buttons; returns the default one
    @Nullable
    protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
        // By default a single OK button, which is also the default button.
        return createButton(MenuLabels.getOkLabel(), OK, ButtonType.AFFIRMATION, buttonBar, null);
    }

    @NotNull
    protected Button addButton(@NotNull ButtonSpec spec, @NotNull ButtonType type, @NotNull ButtonBar buttonBar, @Nullable String tooltip) {
        Button button = buttonBar.addButton(spec, type);
        if (tooltip != null) {
            button.setToolTipText(tooltip);
        }
        return button;
    }

    @NotNull
    protected Button createButton(@NotNull String label, int option, @NotNull ButtonType type, @NotNull ButtonBar buttonBar, @Nullable String tooltip) {
        return addButton(new ButtonSpec(this, label, option), type, buttonBar, tooltip);
    }
}
