/*
 * Validates a set of registered editors, each paired with a LoginInput that checks it, and reports
 * the combined outcome through the abstract reportStatus. Editors are added through the Registrar
 * that createRegistrar returns, which also attaches a ChangeNotifier. While active is set, each
 * editor change is queued to the UI thread and comes back as revalidate. revalidate checks the
 * changed editor first and then all the others. A pass stops at the first ValidationException,
 * whose message, or a fallback, is reported as invalid.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorCoordinator {
    final List items;
    final Map editors;
    /**
     * Value editors marked by refreshEditorStates. An entry is removed the first time that editor
     * fails as the current one or while it has a value.
     */
    private final Set changedItems;
    final EditorListener listener;
    /**
     * Read by ChangeNotifier. It is false by default, so no change is queued until setActive(true)
     * is called.
     */
    boolean active;

    protected abstract void reportStatus(@Nullable String message, boolean valid);

    public EditorCoordinator(@NotNull Shell shell) {
        super();
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.items = new ArrayList();
            this.editors = new HashMap();
            this.changedItems = new HashSet();
            this.listener = new ChangeNotifier(this, shell);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @NotNull
    public final EditorRegistry createRegistrar() {
        Registrar registrar = new Registrar(this);
        if (registrar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return registrar;
        }
    }

    public void validateAll() {
        try {
            checkItems((Editor) null);
            // Unlike validate, a failure here reports a null message, so reportStatus gets no text
            // for either outcome.
            reportStatus((String) null, true);
        } catch (ValidationException e) {
            reportStatus((String) null, false);
        }

    }

    public void refreshEditorStates() {
        // Marks every registered ValueEditor afresh; other kinds of editor are never tracked.
        changedItems.clear();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            Editor item = (Editor) iterator.next();
            ValueEditor editor = asEditor(item);
            if (editor != null) {
                changedItems.add(editor);
            }
        }

    }

    public boolean validate(@Nullable String fallbackMessage) {
        return validateItem((Editor) null, fallbackMessage);
    }

    protected void checkItems(@Nullable Editor current) throws ValidationException {
        // With items A, B, C and current B, the check order is B, A, C, and the first failure ends
        // the pass.
        if (current != null) {
            checkItem(current, true);
        }

        Iterator iterator = items.iterator();

        while (true) {
            Editor item;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                // The current editor was already checked above, so the loop skips it; with a null
                // current, nothing is skipped.
                item = (Editor) iterator.next();
            } while (item == current);

            checkItem(item, false);
        }
    }

    protected boolean isEditable(Editor item) {
        return item.isEnabled();
    }

    private boolean validateItem(@Nullable Editor current, @Nullable String fallbackMessage) {
        try {
            this.checkItems(current);
            reportStatus((String) null, true);
            return true;
        } catch (ValidationException e) {
            String message = e.getMessage();
            // An exception without a message, such as the marked-editor case in checkItem, falls
            // back to the caller's text; revalidate passes null.
            reportStatus(message != null ? message : fallbackMessage, false);
            return false;
        }
    }

    final void revalidate(@NotNull Editor item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            validateItem(item, (String) null);
        }
    }

    @Nullable
    final ValueEditor asEditor(Editor item) {
        return item instanceof ValueEditor ? (ValueEditor) item : null;
    }

    private void checkItem(Editor item, boolean current) throws ValidationException {
        // Editors that isEditable rejects, which by default are the disabled ones, are never
        // checked.
        if (isEditable(item)) {
            // Registrar stores an input for every item it adds, so the lookup is asserted to be
            // non-null.
            try {
                ((LoginInput) Assertions.notNull(editors.get(item))).checkEditor(item);
            } catch (ValidationException e) {
                ValueEditor editor = asEditor(item);
                if (editor != null && changedItems.contains(editor)) {
                    // An editor in its initial state without a value fails without a message unless it is the current one
                    if (!current && editor.getValue() == null) {
                        throw new ValidationException();
                    }

                    changedItems.remove(editor);
                }

                // Every other failure rethrows the original exception with its message.
                throw e;
            }
        }
    }
}
