package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A group of views; children are views (by id) or nested groups. A root group stacks its children, a group added
// to it places them side by side, one inside that stacks them again, and so on.
public class LayoutGroup {
    // a view slot: the view's id, its relative width and height, and whether it is shown
    public static final class Cell {
        private final String id;
        private final int width;
        private final int height;
        private final boolean visible;

        Cell(String id, int width, int height, boolean visible) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.visible = visible;
        }

        public String getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    private final List<Object> children = new ArrayList<>();
    @Nullable
    private LayoutGroup parent;

    public void add(@NotNull String id, int width, int height, boolean visible) {
        children.add(new Cell(id, width, height, visible));
    }

    public void add(@NotNull LayoutItem item) {
        children.add(item);
    }

    public void addGroup(@NotNull LayoutGroup group) {
        group.parent = this;
        children.add(group);
    }

    // children are Cells and LayoutGroups
    @NotNull
    public List<Object> getChildren() {
        return Collections.unmodifiableList(children);
    }

    // whether the children are placed side by side instead of one below the other
    public boolean isHorizontal() {
        return parent != null && !parent.isHorizontal();
    }

    public void setExpanded(boolean expanded) {
    }

    // the weight of this group inside its parent: its extent along the parent's direction, the sum of its children's
    // sizes along it if it places them that way too, else the largest of them
    public int getWeight(boolean parentHorizontal) {
        int weight = 0;
        for (Object child : children) {
            int size = child instanceof Cell ? parentHorizontal ? ((Cell) child).getWidth() : ((Cell) child).getHeight()
                : ((LayoutGroup) child).getWeight(parentHorizontal);
            weight = isHorizontal() == parentHorizontal ? weight + size : Math.max(weight, size);
        }
        return Math.max(1, weight);
    }

    // the cell with the given view id in this group or its sub-groups
    @Nullable
    public Cell find(@NotNull String id) {
        for (Object child : children) {
            if (child instanceof Cell && ((Cell) child).getId().equals(id)) {
                return (Cell) child;
            }
            if (child instanceof LayoutGroup) {
                Cell cell = ((LayoutGroup) child).find(id);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    // the group (this or a sub-group) that directly holds the view with the given id, or this group
    @NotNull
    public LayoutGroup groupOf(@NotNull String id) {
        for (Object child : children) {
            if (child instanceof Cell && ((Cell) child).getId().equals(id)) {
                return this;
            }
            if (child instanceof LayoutGroup && ((LayoutGroup) child).find(id) != null) {
                return ((LayoutGroup) child).groupOf(id);
            }
        }
        return this;
    }
}
