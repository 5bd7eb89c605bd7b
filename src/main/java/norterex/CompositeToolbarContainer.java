/*
 * Fills a ToolbarComposite from a ToolbarBuilder. build clears the old items and lets the builder
 * add items through the addXNow methods, which forward to the toolbar. It then lays the toolbar
 * out through setSelected(true).
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;

// A ToolbarContainer filling our own ToolbarComposite.
final class CompositeToolbarContainer extends ToolbarContainer {
    private final ToolbarComposite toolbar;

    CompositeToolbarContainer(@NotNull ToolbarComposite toolbar, boolean forceVisible, boolean fromShell) {
        super(forceVisible, fromShell);
        this.toolbar = toolbar;
    }

    // true: the items are complete, lay the toolbar out; false: drop the items before new ones are added
    @Override
    protected void setSelected(boolean select) {
        if (select) {
            toolbar.layout();
            // The parent is laid out too, with cached sizes recomputed, since the toolbar's size
            // can change with its items.
            toolbar.getParent().layout(true);
        } else {
            toolbar.clearItems();
        }
    }

    @Override
    protected void addItemNow(@NotNull MenuBuilder item) {
        toolbar.addItem(item);
    }

    @Override
    protected void addImageItemNow(@NotNull Image image, @NotNull String text, @NotNull MenuProvider menu) {
        toolbar.addImageItem(image, text, menu);
    }

    @Override
    protected void addSeparatorNow(boolean stretch) {
        toolbar.addSeparator(stretch);
    }

    @Override
    protected void addSectionNow(@NotNull String title, @NotNull Consumer<Section> content) {
        Group group = new Group(toolbar, SWT.NONE);
        group.setText(title);
        // FillLayout lets the section's content fill the group.
        group.setLayout(new FillLayout());
        content.accept(new Section(group));
        // Wrapped as a control item so that the toolbar keeps the group with its other items.
        toolbar.items.add(new ToolbarControlItem(toolbar, group));
    }

    @Override
    public void build(@NotNull ToolbarBuilder builder) {
        // Clearing first makes a rebuild replace the items instead of adding to them.
        toolbar.clearItems();
        builder.build(this);
        setSelected(true);
    }
}
