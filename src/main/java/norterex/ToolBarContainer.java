/*
 * Builds a native SWT ToolBar from MenuBuilder actions. build clears the bar, lets the builder add
 * items, then lays the bar out. Each action becomes a ToolItem that follows the action's enabled,
 * selected and icon events, and either runs the action or opens its sub-menu.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

// A ToolbarContainer filling a native SWT ToolBar.
final class ToolBarContainer extends ToolbarContainer {
    private final ToolBar toolBar;

    ToolBarContainer(@NotNull ToolBar toolBar, boolean forceVisible, boolean fromShell) {
        super(forceVisible, fromShell);
        this.toolBar = toolBar;
    }

    // true: the items are complete, lay the tool bar out; false: drop the items before new ones are added
    @Override
    protected void setSelected(boolean select) {
        if (select) {
            toolBar.pack();
            toolBar.getParent().layout(true);
        } else {
            for (ToolItem item : toolBar.getItems()) {
                item.dispose();
            }
        }
    }

    @Override
    protected void addItemNow(@NotNull MenuBuilder action) {
        MenuProvider subMenu = action.getSubMenu();
        // An action with a sub-menu always becomes a drop-down item, whatever its own style is.
        int style = subMenu != null ? SWT.DROP_DOWN : action.getStyle();
        ToolItem item = new ToolItem(toolBar, style);
        if (action.getIcon() != null) {
            item.setImage(action.getIcon());
        } else {
            item.setText(action.getLabel());
        }
        item.setToolTipText(action.getTooltip());
        item.setEnabled(action.isEnabled());
        if ((style & (SWT.CHECK | SWT.RADIO)) != 0) {
            item.setSelection(action.isSelected());
        }
        item.addListener(SWT.Selection, event -> {
            // SWT marks a click on a drop-down's arrow with detail ARROW; only that click opens
            // the sub-menu, and a click on the button part runs the action.
            if (subMenu != null && event.detail == SWT.ARROW) {
                showMenu(item, subMenu);
            } else {
                action.run();
            }
        });
        PropertyListener listener = property -> {
            // An event can still arrive after the item is disposed; it is ignored then.
            if (item.isDisposed()) {
                return;
            }
            if ("Enabled".equals(property)) {
                item.setEnabled(action.isEnabled());
            } else if ("Selected".equals(property) && (style & (SWT.CHECK | SWT.RADIO)) != 0) {
                item.setSelection(action.isSelected());
            } else if ("icon".equals(property) && action.getIcon() != null) {
                item.setImage(action.getIcon());
            }
        };
        action.addListener(listener);
        // Once the item is disposed, the action no longer notifies it.
        item.addListener(SWT.Dispose, event -> action.removeListener(listener));
    }

    @Override
    protected void addSeparatorNow(boolean stretch) {
        new ToolItem(toolBar, SWT.SEPARATOR);
    }

    @Override
    protected void addSectionNow(@NotNull String title, @NotNull java.util.function.Consumer<Section> content) {
        ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
        org.eclipse.swt.widgets.Group group = new org.eclipse.swt.widgets.Group(toolBar, SWT.NONE);
        group.setText(title);
        group.setLayout(new org.eclipse.swt.layout.FillLayout());
        // The group is filled before pack, so its packed width fits the whole section.
        content.accept(new Section(group));
        group.pack();
        item.setWidth(group.getSize().x);
        item.setControl(group);
        // The group is a child of the tool bar, not of the item, so it has to be disposed together
        // with its item.
        item.addListener(SWT.Dispose, event -> group.dispose());
    }

    @Override
    protected void addImageItemNow(@NotNull Image image, @NotNull String text, @NotNull MenuProvider menu) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(image);
        item.setToolTipText(text);
        item.addListener(SWT.Selection, event -> showMenu(item, menu));
    }

    private void showMenu(ToolItem item, MenuProvider provider) {
        Rectangle bounds = item.getBounds();
        // The menu opens under the item's bottom-left corner, converted to display coordinates.
        Point location = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
        Menu menu = provider.getMenu();
        menu.setLocation(location);
        menu.setVisible(true);
    }

    @Override
    public void build(@NotNull ToolbarBuilder builder) {
        // The old items are disposed first, and the bar is packed and laid out only after the
        // builder has added all the new ones.
        setSelected(false);
        builder.build(this);
        setSelected(true);
    }
}
