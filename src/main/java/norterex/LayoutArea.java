package norterex;

import org.jetbrains.annotations.NotNull;

// A group of views whose direction alternates with its nesting: a root area stacks its children,
// an area inside it places them side by side, one inside that stacks them again, and so on.
public class LayoutArea extends LayoutGroup {
    private LayoutArea parent;

    public void addView(@NotNull String id, int width, int height, boolean visible) {
        add(id, width, height, visible);
    }

    public void addArea(@NotNull LayoutArea area) {
        area.parent = this;
        addGroup(area);
    }

    @Override
    public boolean isHorizontal() {
        return parent != null && !parent.isHorizontal();
    }
}
