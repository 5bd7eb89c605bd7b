/*
 * Builds the two view arrangements for a panel whose construction is left to BaseLayout: a full
 * layout and a compact one. Each is a tree of LayoutArea nodes holding named views. Both trees
 * place the same six view names, so any view found in one layout is also found in the other.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class ColumnsPanel extends BaseLayout {

    public ColumnsPanel(@NotNull Composite owner, @NotNull LayoutOptions source) {
        super(owner, source);
    }

    @Override
    protected LayoutArea createLayout() {
        // The full layout nests directories and branches in one area and files, changes and a
        // further bottom area in another, then wraps both in a single outer area.
        LayoutArea topArea = new LayoutArea();
        topArea.addView("directories", 2, 3, true);
        topArea.addView("branches", 1, 2, true);

        LayoutArea bottomArea = new LayoutArea();
        bottomArea.addView("outgoing", 3, 1, true);
        bottomArea.addView("output", 3, 1, false);

        LayoutArea rightArea = new LayoutArea();
        rightArea.addView("files", 7, 2, true);
        rightArea.addView("changes", 10, 2, true);
        rightArea.addArea(bottomArea);

        LayoutArea contentArea = new LayoutArea();
        contentArea.addArea(topArea);
        contentArea.addArea(rightArea);

        LayoutArea result = new LayoutArea();
        result.addArea(contentArea);
        return result;
    }

    @Override
    protected LayoutArea createCompactLayout() {
        // The compact layout puts changes directly in the outer area, between two sub-areas;
        // branches, outgoing and output are grouped together, each added with false as the last
        // argument.
        LayoutArea areaTop0 = new LayoutArea();
        areaTop0.addView("directories", 2, 1, true);
        areaTop0.addView("files", 10, 1, true);

        LayoutArea areaIgnorables = new LayoutArea();
        areaIgnorables.addView("branches", 1, 1, false);
        areaIgnorables.addView("outgoing", 3, 1, false);
        areaIgnorables.addView("output", 3, 1, false);

        LayoutArea areaGlobal = new LayoutArea();
        areaGlobal.addArea(areaTop0);
        areaGlobal.addView("changes", 10, 3, true);
        areaGlobal.addArea(areaIgnorables);

        return areaGlobal;
    }

}
