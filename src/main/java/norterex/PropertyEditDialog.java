/*
 * Modal dialog that builds one editor for a Setting and writes the entered value back to it on OK.
 * createContent creates either the check box or the text field. onOk tests the setting type in the
 * same order, so it reads only the control that exists.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// Edits the value of one low-level property: a check box for a boolean one, a text field otherwise.
// OK sets the value (an integer is limited to the property's range).
final class PropertyEditDialog extends BaseDialog {
    private final Setting property;
    private Button checkBox;
    private Text text;

    PropertyEditDialog(@NotNull Setting property, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, owner);
        this.property = property;
        setTitle("Edit Property");
    }

    // opens the dialog; the listener is told the option it was closed with
    public void open(@NotNull OptionListener listener) {
        show(listener);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new GridLayout(2, false));
        if (property instanceof BooleanSetting) {
            checkBox = new Button(content, SWT.CHECK);
            checkBox.setText(property.getKey());
            checkBox.setSelection(((BooleanSetting) property).getValue());
            // Spans both columns of the two-column grid, since no label comes before it.
            checkBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        } else {
            new Label(content, SWT.NONE).setText(property.getKey() + ":");
            text = new Text(content, SWT.BORDER | SWT.SINGLE);
            text.setText(property.getStringValue());
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.widthHint = 300;
            text.setLayoutData(data);
        }
        return content;
    }

    @Override
    protected void onOk() {
        if (property instanceof BooleanSetting) {
            ((BooleanSetting) property).setValue(checkBox.getSelection());
        } else if (property instanceof IntegerSetting) {
            IntegerSetting setting = (IntegerSetting) property;
            try {
                // The text is trimmed before parsing, so ' 42 ' is accepted, while '4x' or an
                // empty field throws NumberFormatException.
                setting.setValue(MathUtil.clamp(setting.getMin(), Integer.parseInt(text.getText().trim()), setting.getMax()));
            } catch (NumberFormatException e) {
                Dialogs.showError(getTitle(), "'" + text.getText() + "' is no number.", null, true, getDialogContext());
                // Returning without okPressed keeps the dialog open and the setting unchanged, so
                // the input can be corrected.
                return;
            }
        } else if (property instanceof StringSetting) {
            ((StringSetting) property).setValue(text.getText());
        }
        // A setting of none of the three kinds reaches this point unchanged, and the dialog still
        // closes.
        okPressed();
    }
}
