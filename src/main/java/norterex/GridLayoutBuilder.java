package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

// Lays out the children of a composite in a table of explicitly defined columns and rows
// (fixed, preferred, minimum or filling size); controls are placed at (row, column) with spans.
public final class GridLayoutBuilder {
    static final int GAP = 6;
    static final int MARGIN = 10;

    private static final int FIXED = 0;
    private static final int PREF = 1;
    private static final int MIN = 2;
    private static final int FILL = 3;

    private final Composite composite;
    private final List<int[]> columns = new ArrayList<>();
    private final List<int[]> rows = new ArrayList<>();
    private final List<Cell> cells = new ArrayList<>();
    // the row of the flow-style methods (rowStart, nextRow...), -1 if a new one is to be started
    private int currentRow = -1;
    // whether the columns that are not fixed all get the width of the widest one
    private boolean matchColumns;
    // set by grabHorizontally, grabVertically and alignTop for the controls added next
    private boolean grabX;
    private boolean grabY;
    private boolean alignTop;
    private boolean spaced;

    public GridLayoutBuilder(@NotNull Composite composite) {
        this.composite = composite;
        composite.setLayout(new TableLayout());
    }

    @NotNull
    public static GridLayoutBuilder create(@NotNull Composite composite) {
        return new GridLayoutBuilder(composite);
    }

    // matchColumns: the columns that are not fixed all get the width of the widest one
    @NotNull
    public static GridLayoutBuilder create(@NotNull Composite composite, boolean matchColumns) {
        GridLayoutBuilder builder = new GridLayoutBuilder(composite);
        if (matchColumns) {
            builder.matchColumns();
        }
        return builder;
    }

    @NotNull
    public static GridLayoutBuilder of(@NotNull Composite composite) {
        return create(composite);
    }

    // Lays out the parent of the editor so that the editor fills its width.
    public static void apply(@NotNull EditorControl editor) {
        apply(editor.getControl());
    }

    // Lays out the parent of the control so that the control fills its width.
    public static void apply(@NotNull Control control) {
        GridLayoutBuilder builder = create(control.getParent());
        builder.fillColumn();
        builder.prefRow();
        builder.add(control, 0, 0);
    }

    // Lays out the parent of the field so that the field fills its width.
    public static void fill(@NotNull FileField field) {
        GridLayoutBuilder builder = create(field.getComposite().getParent());
        builder.fillColumn();
        builder.prefRow();
        builder.add(field.getComposite(), 0, 0);
    }

    // --- columns

    public void fixedColumn(int width) {
        columns.add(new int[]{FIXED, width});
    }

    public void widthColumn(int width) {
        fixedColumn(width);
    }

    public void marginColumn() {
        fixedColumn(MARGIN);
    }

    public void gapColumn() {
        fixedColumn(GAP);
    }

    public void prefColumn() {
        columns.add(new int[]{PREF, 0});
    }

    public void compactColumn() {
        prefColumn();
    }

    public void fillColumn() {
        columns.add(new int[]{FILL, 0});
    }

    public void flexColumn() {
        fillColumn();
    }

    // the content of a wizard page, with the given margin around it
    public void setPage(int margin, @NotNull WizardPage page) {
        if (margin > 0) {
            fixedColumn(margin);
            fixedRow(margin);
        }
    }

    // starts defining the columns, from the first one
    public void startColumns() {
        columns.clear();
    }

    // a column for labels, followed by the gap to the field
    public void addLabelColumn() {
        prefColumn();
        gapColumn();
    }

    public void addColumn() {
        prefColumn();
    }

    public void addGapColumn() {
        gapColumn();
    }

    public void addColumnGap() {
        gapColumn();
    }

    public void addDefaultColumn() {
        prefColumn();
    }

    public void addFillColumn() {
        fillColumn();
    }

    // the indentation of controls below an option
    public void addIndentColumn() {
        fixedColumn(2 * MARGIN);
    }

    public void addPreferredColumn() {
        prefColumn();
    }

    public void addFixedColumn(int width) {
        fixedColumn(width);
    }

    // a column as wide as its controls prefer, not growing
    public void addFixedColumn() {
        prefColumn();
    }

    public void addMarginColumn() {
        marginColumn();
    }

    // the column at the end of the rows (e.g. for a tool bar)
    public void addEndColumn() {
        prefColumn();
    }

    // an empty column taking the remaining width (pushes the following columns to the right)
    public void addSpacerColumn() {
        fillColumn();
    }

    // the columns of a form: labels, the gap to the fields, and the fields taking the remaining width
    public void columns() {
        addLabelColumn();
        fillColumn();
    }

    // --- rows

    public void fixedRow(int height) {
        rows.add(new int[]{FIXED, height});
    }

    public void gapRow() {
        fixedRow(GAP);
    }

    public void prefRow() {
        rows.add(new int[]{PREF, 0});
    }

    public void minHeightRow(int height) {
        rows.add(new int[]{MIN, height});
    }

    public void fillRow() {
        rows.add(new int[]{FILL, 0});
    }

    public void growRow() {
        fillRow();
    }

    // adds a row and returns its index
    public int addRow() {
        prefRow();
        return rows.size() - 1;
    }

    // a gap row between two rows
    public void addSpacer() {
        gapRow();
    }

    public void addGap() {
        gapRow();
    }

    public void addGapRow() {
        gapRow();
    }

    // a gap row twice as high as the usual one, between groups
    public void addLargeGapRow() {
        fixedRow(2 * GAP);
    }

    public void addDefaultRow() {
        prefRow();
    }

    // adds a row taking the remaining height, at least minHeight, and returns its index
    public int addFillRow(int minHeight) {
        rows.add(new int[]{FILL, minHeight});
        return rows.size() - 1;
    }

    // adds a row taking the remaining height and returns its index
    public int addFillRow() {
        fillRow();
        return rows.size() - 1;
    }

    // --- flow style: rows appended one after the other

    // the current row, started if needed
    public int rowStart() {
        if (currentRow < 0) {
            prefRow();
            currentRow = rows.size() - 1;
        }
        return currentRow;
    }

    // the current row (where the controls at the end of the line go)
    public int rowEnd() {
        return rowStart();
    }

    // the row for the next control that spans all columns
    public int getColumnCount() {
        return rowStart();
    }

    // starts the first row (see newRow)
    public void firstRow() {
        prefRow();
    }

    // the row started last (by firstRow, newRow or newSpacedRow)
    public int cellData() {
        return rows.size() - 1;
    }

    // starts a row of the height its controls prefer, below a gap between groups
    public void newSpacedRow() {
        fixedRow(2 * GAP);
        prefRow();
    }

    // a gap, then starts the next row and returns its index
    public int nextRow() {
        gapRow();
        currentRow = -1;
        return rowStart();
    }

    // the row added last (a new one if there is none)
    public int currentRow() {
        return rows.isEmpty() ? addRow() : rows.size() - 1;
    }

    // the second row, added (with the first) if missing
    public int secondRow() {
        return ensureRows(2);
    }

    public int thirdRow() {
        return ensureRows(3);
    }

    private int ensureRows(int count) {
        while (rows.size() < count) {
            prefRow();
        }
        return count - 1;
    }

    public void nextGroupRow() {
        fixedRow(2 * GAP);
        currentRow = -1;
    }

    public void addTopMargin() {
        fixedRow(MARGIN);
        currentRow = -1;
    }

    public void addSpacing() {
        nextRow();
    }

    public void addWideSpacing() {
        nextGroupRow();
    }

    // starts a new row; the first one also adds the single column filling the width
    public void startRow() {
        if (columns.isEmpty()) {
            fillColumn();
        }
        currentRow = -1;
    }

    // the current row, started as a row taking the remaining height if needed
    public int fill() {
        if (currentRow < 0) {
            fillRow();
            currentRow = rows.size() - 1;
        }
        return currentRow;
    }

    // the current row, started with its preferred height if needed (its controls at the left)
    public int left() {
        return rowStart();
    }

    // the first column and the first row take the remaining space; the ones after them keep their preferred size
    public void fillAll() {
        fillColumn();
        fillRow();
    }

    // the columns that are not fixed all get the width of the widest one
    public void matchColumns() {
        matchColumns = true;
    }

    // a column taking the remaining width
    public void expandColumns() {
        fillColumn();
    }

    // a row taking the remaining height
    public void expandRows() {
        fillRow();
    }

    // a column taking the remaining width
    public void fillHorizontally() {
        fillColumn();
    }

    public void fillVertical() {
        fillRow();
    }

    public void fillVertically() {
        fillRow();
    }

    // the columns (rows) of the controls added next take the remaining width (height)
    public void grabHorizontally() {
        grabX = true;
    }

    public void grabVertically() {
        grabY = true;
    }

    public void noGrabVertically() {
        grabY = false;
    }

    // the controls added next keep their preferred height, at the top of their cells
    public void alignTop() {
        alignTop = true;
    }

    // a row of preferred height for controls that fill the width (a filling column is added if there is none); returns its index
    public int fillHorizontal() {
        if (columns.isEmpty()) {
            fillColumn();
        }
        return addRow();
    }

    // the flow-style methods (rowStart, nextRow...) start a new row
    public void reset() {
        currentRow = -1;
    }

    // The table has no margins of its own (see setNoMargins): outer margins are fixed columns and rows
    // (fixedColumn, fixedRow) the caller defines; a margin of 0 is what the table has anyway.
    public void margins(int size, @NotNull LayoutMargins margins) {
    }

    // a row of preferred height
    public void row() {
        prefRow();
    }

    // the current row, for labels (started with its preferred height if needed)
    public int labelStyle() {
        return rowStart();
    }

    // the controls added next start a new row
    public void endRow() {
        currentRow = -1;
    }

    // a column taking the remaining width
    public void column() {
        fillColumn();
    }

    // like setNoMargins: outer margins are fixed columns and rows the caller defines
    public void margins() {
        setNoMargins();
    }

    // the current row, in which controls fill their cells (started with its preferred height if needed)
    public int fillStyle() {
        return rowStart();
    }

    // newColumn puts a gap column before each column it starts after the first
    public void spacing() {
        spaced = true;
    }

    // starts a column of preferred width (after a gap column, see spacing)
    public void newColumn() {
        if (spaced && !columns.isEmpty()) {
            gapColumn();
        }
        prefColumn();
    }

    // --- placing controls

    // a title (in the header font) above a group of controls
    public void add(@NotNull String title, int row, int column, int rowSpan, int columnSpan) {
        add(LabelFactory.createTitle(title, composite), row, column, rowSpan, columnSpan);
    }

    public void add(@NotNull Control control, int row, int column) {
        add(control, row, column, 1, 1);
    }

    public void add(@NotNull LabeledCheckbox checkbox, int row, int column) {
        add(checkbox.getControl(), row, column);
    }

    public void add(@NotNull EditorControl editor, int row, int column) {
        add(editor.getControl(), row, column);
    }

    public void add(@NotNull EditorControl editor, int row, int column, int rowSpan, int columnSpan) {
        add(editor.getControl(), row, column, rowSpan, columnSpan);
    }

    public void addCell(@NotNull Control control, int row, int column) {
        add(control, row, column);
    }

    public void addSpanned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void addSpanned(@NotNull EditorControl editor, int row, int column, int rowSpan, int columnSpan) {
        add(editor.getControl(), row, column, rowSpan, columnSpan);
    }

    public void place(@NotNull Control control, int row, int column) {
        add(control, row, column);
    }

    public void place(@NotNull EditorControl editor, int row, int column) {
        add(editor.getControl(), row, column);
    }

    public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void placeSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void placeAligned(@NotNull Control control, int row, int column, boolean fillX, boolean fillY, boolean alignLeft, boolean alignTop) {
        add(control, row, column, fillX, fillY, alignLeft, alignTop);
    }

    public void placeSpanning(@NotNull OptionButton option, int row, int column, int rowSpan, int columnSpan) {
        add(option.getControl(), row, column, rowSpan, columnSpan);
    }

    // places the cells of a builder of the same composite, offset by row and column; this builder lays the composite out
    public void add(@NotNull GridLayoutBuilder nested, int row, int column, int rowSpan, int columnSpan) {
        for (Cell cell : nested.cells) {
            add(cell.control, row + cell.row, column + cell.column, cell.rowSpan, cell.columnSpan, cell.fillX, cell.fillY, cell.alignLeft, cell.alignTop);
        }
        composite.setLayout(new TableLayout());
    }

    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan, true, !alignTop, true, true);
    }

    public void add(@NotNull Control control, int row, int column, boolean fillX, boolean fillY, boolean alignLeft, boolean alignTop) {
        add(control, row, column, 1, 1, fillX, fillY, alignLeft, alignTop);
    }

    // without fill the control gets its preferred size, at the start of the cell (or centered)
    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan,
                    boolean fillX, boolean fillY, boolean alignLeft, boolean alignTop) {
        cells.add(new Cell(control, row, column, rowSpan, columnSpan, fillX, fillY, alignLeft, alignTop));
        if (grabX) {
            setFill(columns, column);
        }
        if (grabY) {
            setFill(rows, row);
        }
    }

    // makes the column or row at the index one taking the remaining space
    private static void setFill(@NotNull List<int[]> specs, int index) {
        while (specs.size() <= index) {
            specs.add(new int[]{PREF, 0});
        }
        specs.get(index)[0] = FILL;
    }

    public void addControl(@NotNull Control control, int row, int column, boolean fillX, boolean fillY, boolean alignLeft, boolean alignTop) {
        add(control, row, column, fillX, fillY, alignLeft, alignTop);
    }

    // a label with its preferred size at the start of its cell
    public void addLabel(@NotNull Control label, int row, int column) {
        add(label, row, column, false, false, true, true);
    }

    // The table has no margins and no gaps between cells of its own: margins and gaps are columns and rows
    // (fixedColumn, gapRow...) that this layout then just does not get; nothing to take away here.
    public void setNoMargins() {
    }

    public void setNoSpacing() {
    }

    public void setNoColumnSpacing() {
    }

    // like setNoMargins / setNoSpacing: the table has neither of its own
    public void clearMargins() {
        setNoMargins();
    }

    public void noMargins() {
        setNoMargins();
    }

    // starts a row of the height its controls prefer, below a gap if there are rows above
    public void newRow() {
        if (!rows.isEmpty()) {
            gapRow();
        }
        prefRow();
    }

    // the controls fill the width: the table has a single column that takes the width (added once)
    public void fillX() {
        if (columns.isEmpty()) {
            fillColumn();
        }
    }

    public void noSpacing() {
        setNoSpacing();
    }

    // a column taking the remaining width
    public void fillWidth() {
        fillColumn();
    }

    // a row taking the remaining height
    public void grabExcess() {
        fillRow();
    }

    // the columns that are not fixed get equal widths
    public void equalWidth() {
        matchColumns();
    }

    // applies the layout to the composite
    public void build() {
        layout();
    }

    // a column at least as wide as the given number of average characters
    public void setColumnWidth(int chars) {
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(composite);
        try {
            columns.add(new int[]{MIN, (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * chars)});
        } finally {
            gc.dispose();
        }
    }

    // lays out the composite now
    public void layout() {
        composite.layout(true, true);
    }

    private static final class Cell {
        final Control control;
        final int row;
        final int column;
        final int rowSpan;
        final int columnSpan;
        final boolean fillX;
        final boolean fillY;
        final boolean alignLeft;
        final boolean alignTop;

        Cell(Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean fillY, boolean alignLeft, boolean alignTop) {
            this.control = control;
            this.row = row;
            this.column = column;
            this.rowSpan = Math.max(1, rowSpan);
            this.columnSpan = Math.max(1, columnSpan);
            this.fillX = fillX;
            this.fillY = fillY;
            this.alignLeft = alignLeft;
            this.alignTop = alignTop;
        }

        Point prefSize(int width) {
            Point hint = ControlSizes.getHint(control);
            if (hint != null) {
                return hint;
            }
            boolean wraps = (control.getStyle() & SWT.WRAP) != 0;
            return ControlSizes.atLeastMinimum(control, control.computeSize(wraps && width > 0 ? width : SWT.DEFAULT, SWT.DEFAULT, true));
        }
    }

    private final class TableLayout extends Layout {
        @Override
        protected Point computeSize(Composite parent, int wHint, int hHint, boolean flushCache) {
            List<int[]> cols = specs(columns, true);
            List<int[]> rws = specs(rows, false);
            int[] widths = sizes(cols, true, null);
            if (wHint != SWT.DEFAULT) {
                distribute(widths, cols, wHint);
            }
            int[] heights = sizes(rws, false, widths);
            int width = wHint != SWT.DEFAULT ? wHint : sum(widths, 0, widths.length);
            int height = hHint != SWT.DEFAULT ? hHint : sum(heights, 0, heights.length);
            return new Point(width, height);
        }

        @Override
        protected void layout(Composite parent, boolean flushCache) {
            Rectangle area = parent.getClientArea();
            List<int[]> cols = specs(columns, true);
            List<int[]> rws = specs(rows, false);
            int[] widths = sizes(cols, true, null);
            distribute(widths, cols, area.width);
            int[] heights = sizes(rws, false, widths);
            distribute(heights, rws, area.height);
            for (Cell cell : cells) {
                if (cell.control.isDisposed() || cell.control.getParent() != parent) {
                    continue;
                }
                int x = area.x + sum(widths, 0, cell.column);
                int y = area.y + sum(heights, 0, cell.row);
                int w = sum(widths, cell.column, cell.column + cell.columnSpan);
                int h = sum(heights, cell.row, cell.row + cell.rowSpan);
                Point pref = cell.prefSize(w);
                int cw = cell.fillX ? w : Math.min(w, pref.x);
                int ch = cell.fillY ? h : Math.min(h, pref.y);
                int cx = cell.fillX || cell.alignLeft ? x : x + (w - cw) / 2;
                int cy = cell.fillY || cell.alignTop ? y : y + (h - ch) / 2;
                cell.control.setBounds(cx, cy, cw, ch);
            }
        }

        // the defined specs, extended by preferred-size entries up to the highest index used
        private List<int[]> specs(List<int[]> defined, boolean forColumns) {
            List<int[]> result = new ArrayList<>(defined);
            int needed = 0;
            for (Cell cell : cells) {
                needed = Math.max(needed, forColumns ? cell.column + cell.columnSpan : cell.row + cell.rowSpan);
            }
            if (forColumns && result.isEmpty()) {
                result.add(new int[]{FILL, 0});
            }
            while (result.size() < needed) {
                result.add(new int[]{PREF, 0});
            }
            return result;
        }

        private int[] sizes(List<int[]> specs, boolean forColumns, int[] columnWidths) {
            int[] sizes = new int[specs.size()];
            for (int i = 0; i < sizes.length; i++) {
                int[] spec = specs.get(i);
                // fixed and minimal sizes; filling rows may have a minimal height too
                sizes[i] = spec[0] == PREF ? 0 : spec[1];
            }
            // single cells first, then the spanning ones take what is still missing
            for (int pass = 0; pass < 2; pass++) {
                if (pass == 1 && forColumns && matchColumns) {  // before the spanning cells, whose width would be taken twice
                    match(sizes, specs);
                }
                for (Cell cell : cells) {
                    if (cell.control.isDisposed() || !cell.control.getVisible()) {
                        continue;
                    }
                    int start = forColumns ? cell.column : cell.row;
                    int span = forColumns ? cell.columnSpan : cell.rowSpan;
                    if ((span == 1) != (pass == 0)) {
                        continue;
                    }
                    int width = columnWidths != null ? sum(columnWidths, cell.column, cell.column + cell.columnSpan) : 0;
                    Point pref = cell.prefSize(width);
                    int wanted = forColumns ? pref.x : pref.y;
                    int missing = wanted - sum(sizes, start, start + span);
                    if (missing <= 0) {
                        continue;
                    }
                    // the last filling entry of the span, else the last one that is not fixed
                    int target = -1;
                    for (int i = start; i < start + span; i++) {
                        int kind = specs.get(i)[0];
                        if (kind == FILL || kind != FIXED && (target < 0 || specs.get(target)[0] != FILL)) {
                            target = i;
                        }
                    }
                    if (target >= 0) {
                        sizes[target] += missing;
                    }
                }
            }
            return sizes;
        }

        private void match(int[] widths, List<int[]> cols) {
            int max = 0;
            for (int i = 0; i < widths.length; i++) {
                if (cols.get(i)[0] != FIXED) {
                    max = Math.max(max, widths[i]);
                }
            }
            for (int i = 0; i < widths.length; i++) {
                if (cols.get(i)[0] != FIXED) {
                    widths[i] = max;
                }
            }
        }

        // gives the free space to (or takes the missing space from) the filling entries
        private void distribute(int[] sizes, List<int[]> specs, int available) {
            int fills = 0;
            for (int[] spec : specs) {
                if (spec[0] == FILL) {
                    fills++;
                }
            }
            if (fills == 0) {
                return;
            }
            int extra = available - sum(sizes, 0, sizes.length);
            for (int i = 0; i < sizes.length && fills > 0; i++) {
                if (specs.get(i)[0] == FILL) {
                    int part = extra / fills;
                    sizes[i] = Math.max(0, sizes[i] + part);
                    extra -= part;
                    fills--;
                }
            }
        }
    }

    private static int sum(int[] values, int from, int to) {
        int total = 0;
        for (int i = Math.max(0, from); i < Math.min(to, values.length); i++) {
            total += values[i];
        }
        return total;
    }
}
