package norterex;

import java.util.List;

// Told about a selection gesture over the rows of a table: its start, the rows (RowItem) it covers, its end.
public interface RowSelectionCallback {
    void onStart();

    void onSelect(List rows);

    void onFinish();
}
