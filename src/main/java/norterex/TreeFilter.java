package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.ArrayList;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Limits the items of a TreeView to those whose text matches a pattern, and their parents.
public abstract class TreeFilter {
    private String pattern = "";

    // how the pattern is compiled into a matcher
    @NotNull
    protected abstract MatcherFactory createTextModel();

    // the text of the item (a TreeNodeItem) the pattern is matched against; null never matches
    @Nullable
    protected abstract String getNodeText(@NotNull Object item);

    // the pattern; an empty one shows all items
    public void setPattern(@NotNull String pattern) {
        this.pattern = pattern;
    }

    // removes the items of the tree which do not match, unless an item below them does; the remaining
    // parents are expanded
    public void apply(@NotNull TreeControl tree) {
        if (pattern.isEmpty()) {
            return;
        }
        List shown = new ArrayList();
        collectNodes(tree, new HashSet(), shown);
        List items = tree.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            TreeItem item = ((TreeNodeItem) items.get(i)).getTreeItem();
            if (item.getItemCount() > 0) {
                item.setExpanded(true);
            } else if (!shown.contains(items.get(i))) {
                item.dispose();
            }
        }
    }

    // adds the matching items of the tree to the result and their nodes to the set of matching nodes
    protected void collectNodes(TreeControl tree, Set nodes, List result) {
        Matcher matcher = createTextModel().compile(pattern);
        for (Object item : tree.getItems()) {
            String text = getNodeText(item);
            if (text != null && matcher.doesMatch(text)) {
                nodes.add(((TreeNodeItem) item).getData());
                result.add(item);
            }
        }
    }

    // when the item's node matches, the items below it are added to the result too
    protected void addSubtree(@NotNull TreeItem item, List result, Set nodes) {
        if (!nodes.contains(((TreeNodeItem) item.getData()).getData())) {
            return;
        }
        for (TreeItem child : item.getItems()) {
            if (!result.contains(child.getData())) {
                result.add(child.getData());
            }
            nodes.add(((TreeNodeItem) child.getData()).getData());
            addSubtree(child, result, nodes);
        }
    }
}
