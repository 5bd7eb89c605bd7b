/*
 * Builds the panel's Repositories tab. Its main area is split, with the repository table on the
 * left and a repository tree for the owner on the right. Its options area holds one Options
 * section with an options page for that same table. The set reported by getSelection is the one
 * the table returns in buildMainTab, so it is null until that builder has run. Both builders read
 * the owner's fileTable, which must exist by then.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class OptionsTab extends TabBase {
    private Set selection;
    final RepositoryPanel owner;

    OptionsTab(RepositoryPanel owner, String type, String caption, Holder tabsHolder) {
        super(type, caption, tabsHolder);
        this.owner = owner;
    }

    @Override
    protected Set getSelection() {
        return this.selection;
    }

    @Override
    @NotNull
    protected Control buildOptionsTab(@NotNull final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            final ToolbarHolder toolbarHolder = ToolbarHolder.forComposite(parent);
            // The options page edits the owner's file table using the application's display
            // settings.
            toolbarHolder.build((ToolbarBuilder)(builder) -> {
                builder.section("Options", (section) -> {
                    section.add(new OptionsPage(owner.fileTable, owner.appContext.getDisplaySettings()));
                });
            });
            Control control = toolbarHolder.getControl();
            if (control == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return control;
            }
        }
    }

    @Override
    @NotNull
    protected Control buildMainTab(@NotNull final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            SplitLayout splitLayout = SplitLayout.create(parent);
            // The table's returned set becomes this tab's selection; the table is configured with
            // the table settings only after it is created.
            this.selection = this.owner.fileTable.createTable(splitLayout.getLeft());
            this.owner.fileTable.configure(this.owner.appContext.getUiContext().getTableSettings());
            GitRepositoryLabels.createTree(splitLayout.getRight(), this.owner);
            Composite composite = splitLayout.getControl();
            if (composite == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return composite;
            }
        }
    }
}
