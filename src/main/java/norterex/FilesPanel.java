/*
 * Builds the two tabs of the log's files view. The main tab creates the files table on the owning
 * LogFilesView, adds its columns, and registers a listener that refreshes the table when the file
 * model changes. The options tab creates the view's options bar. Both methods write into the
 * owner's fields, so the owner's table and optionsPanel exist only after these build methods have
 * run.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class FilesPanel extends TabBase {
    final LogFilesView owner;

    FilesPanel(LogFilesView owner, String title, String description, TabSite site) {
        super(title, description, site);

        this.owner = owner;
    }

    @Override
    @NotNull
    protected Control buildMainTab(@NotNull Composite parent) {
        TableHost host = TableHost.wrap(parent);

        owner.table = new GraphStyleDefaults(true, host.getStyleDefaults());
        owner.table.setHeaderVisible(false);

        owner.table.addColumn(new BranchColumn(owner.fileModel, Clipboard.scale(parent)), true, 150);
        owner.table.addColumn(new ModificationColumn(), true, 60);
        owner.table.addColumn(new RelativeDirectoryColumn(), true, 200);
        owner.table.addColumn(new RenamedPathColumn(), true, 150);
        owner.table.addColumn(new ExtensionColumn(FilesPanel.this, "Ext."), false);
        owner.table.setDefaultSort(5, 100);

        owner.table.setColumns(new ColumnInfo[]{new ColumnInfo("Name", false)});
        owner.table.setColumnModel(owner.columnModel);
        owner.table.layoutColumns();

        owner.table.addColumn(new NameColumn(FilesPanel.this, false));

        // The listener keeps this panel and reaches the table through its owner, so changes to the
        // file model refresh the table created here.
        owner.fileModel.addListener(new RepoChangeListener(FilesPanel.this));

        return host.getComposite();
    }

    @Override
    protected Set getSelection() {
        return Collections.singleton(owner.table.getControl());
    }

    @Override
    @NotNull
    protected Control buildOptionsTab(@NotNull Composite parent) {
        // Once optionsPanel is set, the owner's whenReady runs actions at once instead of queueing
        // them.
        owner.optionsPanel = ToolbarHolder.forComposite(parent);
        return owner.optionsPanel.getControl();
    }
}
