package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks to pick one of the items (listed by their text) below the message; OK runs the action, which reads getSelected().
public final class ChooserDialog extends IconMessageDialog {
    private final List<Object> items;
    private int selection;

    public ChooserDialog(@NotNull Collection items, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, icon, title, message, details, owner);
        this.items = new ArrayList<>(items);
    }

    // as above, for a caller that holds its window as an action context
    public ChooserDialog(@NotNull Collection items, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull ActionContext owner) {
        this(items, title, message, details, owner instanceof CertificateStore ? (CertificateStore) owner : new CertificateStore(Display.getDefault().getActiveShell()));
    }

    // the item picked first (before the dialog is shown)
    public void setSelection(int index) {
        selection = index;
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new GridLayout(1, false));
        super.createContent(content).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(content, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 150;
        list.setLayoutData(data);
        for (Object item : items) {
            list.add(String.valueOf(item));
        }
        list.select(selection);
        list.addListener(SWT.Selection, e -> selection = list.getSelectionIndex());
        list.addListener(SWT.DefaultSelection, e -> buttonPressed(OK));
        return content;
    }

    // the item picked; null if there is none
    @Nullable
    public Object getSelected() {
        return selection >= 0 && selection < items.size() ? items.get(selection) : null;
    }
}
