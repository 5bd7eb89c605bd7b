package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

// A panel listing refs (HeadRef) by their display names.
class RefListPanel {
    private final org.eclipse.swt.widgets.List list;
    private final KeyMaker keys = new RefNameKeyMaker(this);

    RefListPanel(Composite parent) {
        list = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.V_SCROLL);
    }

    void setRefs(List refs) {
        list.removeAll();
        for (Object ref : refs) {
            list.add(keys.getKey(ref));
        }
    }
}
