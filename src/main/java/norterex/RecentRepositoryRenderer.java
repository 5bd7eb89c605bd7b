/*
 * Draws one row of the welcome page's repository table. A row shows the optional group name with a
 * " > " separator, the repository name, and the shortened absolute path in parentheses in the
 * auxiliary style. The generic render and getLabel cast each object to Repository2, so the table
 * must hold only those objects. The label is the bare name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RecentRepositoryRenderer extends TextRenderer {
    final WelcomePage welcomePage;
    private final PathFormatter pathFormatter;

    RecentRepositoryRenderer(WelcomePage welcomePage, String emptyText) {
        super(emptyText);
        this.pathFormatter = PathFormatter.getInstance();
        this.welcomePage = welcomePage;
    }

    protected void renderRepository(@NotNull Repository2 repository, @NotNull RichText text) {
        Group group = welcomePage.repositoryModel.getGroup(repository);
        if (group != null) {
            String groupName = group.getName();
            // Spaces are removed from the group name, for example "My Group" renders as "MyGroup >
            // repo (path)".
            groupName = StringUtil.replace(groupName, " ", "");

            text.append(groupName);
            text.append(" > ");
        }

        text.append(repository.getName());
        text.appendStyled(" (" + pathFormatter.shorten(repository.getFile().getAbsolutePath()) + ")", new StyleKey("table.auxiliary.foregroundDark"));
    }

    @Nullable
    protected String getRepositoryLabel(@NotNull Repository2 repository) {
        return repository.getName();
    }

    @Override
    protected void render(@NotNull Object object, @NotNull RichText text) {
        renderRepository((Repository2) object, text);
    }

    @Override
    @Nullable
    protected String getLabel(@NotNull Object object) {
        return getRepositoryLabel((Repository2) object);
    }
}
