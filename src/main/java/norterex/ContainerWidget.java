package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Titled pages in a tab folder, e.g. of the origin view (the origin candidates and, when shown, the files of the commit).
public final class ContainerWidget {
    private final TabFolder folder;
    @Nullable
    private Composite filesComposite;

    public ContainerWidget(@NotNull Composite parent) {
        folder = new TabFolder(parent, SWT.TOP);
    }

    @NotNull
    public Control getControl() {
        return folder;
    }

    // told when another page is selected
    public void addListener(@NotNull Listener listener) {
        folder.addListener(SWT.Selection, listener);
    }

    public int getSelectionIndex() {
        return folder.getSelectionIndex();
    }

    public boolean isDisposed() {
        return folder.isDisposed();
    }

    public boolean isHidden() {
        return folder.isDisposed() || !folder.isVisible();
    }

    // a new page: its content composite (first) and its title (second, a GroupWidget)
    @NotNull
    public BlockResult addGroup(@NotNull String title) {
        Composite content = createPage();
        TabItem item = addTab(content);
        item.setText(title);
        return new BlockResult(content, new GroupWidget(item));
    }

    // the page of the files, shown once addTab adds it
    @NotNull
    public Composite getFilesComposite() {
        if (filesComposite == null) {
            filesComposite = createPage();
            filesComposite.setVisible(false);
        }
        return filesComposite;
    }

    @NotNull
    public TabItem addTab(@NotNull Composite content) {
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setControl(content);
        return item;
    }

    private Composite createPage() {
        Composite page = new Composite(folder, SWT.NONE);
        page.setLayout(new FillLayout());
        return page;
    }
}
