package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// An input field with a drop-down list of suggestions.
public final class ComboInputEditor extends InputEditor {
    private final Combo combo;

    public ComboInputEditor(@NotNull Composite parent) {
        super(parent);
        combo = new Combo(this, SWT.DROP_DOWN);
    }

    @Override
    @NotNull
    public String getText() {
        return combo.getText();
    }

    @Override
    public void setText(@NotNull String text) {
        combo.setText(text);
    }

    // sets the suggestions (their toString()); unless keepText, the first one becomes the text
    public void setItems(@NotNull List items, boolean keepText) {
        String text = combo.getText();
        combo.removeAll();
        for (Object item : items) {
            combo.add(String.valueOf(item));
        }
        combo.setText(keepText || items.isEmpty() ? text : String.valueOf(items.get(0)));
    }
}
