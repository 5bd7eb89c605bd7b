/*
 * A row action that works only on a selection holding one commit item with an ID. Running it
 * copies that item's tooltip text to the clipboard through the stored display.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

abstract class AbstractRowAction extends RowAction {

    private final Display display;

    protected abstract String getTooltipText(@NotNull CommitItem item);

    protected AbstractRowAction(String text, RowSelection targets, Display display) {
        super(targets);
        this.display = display;
        setText(text);
        // Runs inside the constructor, before subclass fields are set. An override of
        // getTooltipText or isApplicable must not depend on them.
        refreshState();
    }

    @Override
    protected boolean isApplicable(@NotNull RowSelection targets) {
        if (!super.isApplicable(targets)) return false;
        CommitItem item = (CommitItem) targets.getItem();
        if (item == null) return false;
        GitObjectId id = item.getId();
        if (id == null) return false;
        return true;
    }

    protected void announceLabel(@NotNull RowSelection targets) {
        CommitItem item = (CommitItem) targets.getItem();
        if (item == null) return;
        GitObjectId id = item.getId();
        // With no item or no ID, nothing is copied and no error is raised.
        if (id == null) return;
        Clipboard.copy(getTooltipText(item),this.display);
    }

    @Override
    protected void activate(@NotNull Object a) {
        // Assumes the object is a RowSelection. Anything else throws ClassCastException.
        announceLabel((RowSelection)a);
    }

    @Override
    protected boolean checkApplicable(@NotNull Object a) {
        return isApplicable((RowSelection) a);
    }
}
