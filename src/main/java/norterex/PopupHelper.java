/*
 * For each enabled selection tool that is not explicitly hidden, builds a menu item labelled with
 * the executable's file name. Clicking the item puts the repository directory, the optional logged
 * path and the selection's string forms into an argument map and hands the tool to the ToolRunner.
 * Built items are kept in a list until dispose clears it.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adds the window's Tools that work on a selection to a log's popup menu: each runs on the repository root with
// the selected commits (or refs) and, for a file log, the logged path.
public class PopupHelper {
    @NotNull
    private final ToolsMenu tools;
    @NotNull
    private final CommandSource owner;
    @NotNull
    private final ToolRunner runner;
    @Nullable
    private final RepoPath path;
    private final List<MenuBuilder> items = new ArrayList<>();

    public PopupHelper(@NotNull LogModel model, @NotNull ToolsMenu tools, @NotNull CommandSource owner, @NotNull ToolRunner runner,
                       @Nullable RepoPath path) {
        this.tools = tools;
        this.owner = owner;
        this.runner = runner;
        this.path = path;
    }

    public void addItems(@Nullable Collection selection, @NotNull ConnectionSettings root, @NotNull MenuSink menu) {
        boolean added = false;
        for (ToolOption tool : tools.getTools()) {
            // A null visibility counts as shown; only an explicit FALSE hides the tool.
            if (!tool.isSelectionTool() || !tool.isEnabled() || Boolean.FALSE.equals(tool.getVisible())) {
                continue;
            }
            // The separator is added once, before the first item, and not at all when no tool
            // qualifies.
            if (!added) {
                menu.addSeparator();
                added = true;
            }
            MenuBuilder item = createItem(tool, selection, root);
            items.add(item);
            menu.add(item);
        }
    }

    @NotNull
    private MenuBuilder createItem(@NotNull ToolOption tool, @Nullable Collection selection, @NotNull ConnectionSettings root) {
        // The first whitespace-separated token of the template is taken as the command; e.g.
        // "/usr/bin/meld --diff" gives the label "meld".
        String command = tool.getPathTemplate().trim().split("\\s+")[0];
        return new MenuBuilder(new File(command).getName()) {
            @Override
            protected void execute() {
                Map<String, String> arguments = new HashMap<>();
                arguments.put("repository", root.getDirectory().getAbsolutePath());
                if (path != null) {
                    arguments.put("path", path.toString());
                }
                List<String> selected = new ArrayList<>();
                if (selection != null) {
                    for (Object item : selection) {
                        selected.add(String.valueOf(item));
                    }
                }
                // Selected items are joined with single spaces; a null selection yields an empty
                // string.
                arguments.put("selection", String.join(" ", selected));
                // The completion callback does nothing.
                runner.run(tool, arguments, owner.getCertificates(), () -> {
                });
            }
        };
    }

    // the menu closed: forgets its items
    public void dispose() {
        items.clear();
    }
}
