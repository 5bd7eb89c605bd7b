package norterex;

import org.eclipse.swt.widgets.Control;

// A detail pane of the blame window (e.g. the line history), shown or hidden by the layout.
public interface DetailsPane {
    Control getControl();
}
