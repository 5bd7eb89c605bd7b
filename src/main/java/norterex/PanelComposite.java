package norterex;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

// A tabbed panel whose tab strip colors are set by the theme.
public class PanelComposite extends CTabFolder {
    public PanelComposite(Composite parent, int style) {
        super(parent, style);
    }

    public void setTabForeground(@Nullable Color color) {
        setForeground(color);
    }

    public void setTabBackground(@Nullable Color color) {
        setBackground(color);
    }
}
