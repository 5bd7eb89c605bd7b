package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The view of a details panel in its slot of the window's layout: read-only text with the details the panel
// writes; a click on a link gives the link's address to the panel.
public class DetailsView extends GraphView {
    @NotNull
    private final AbstractCommitPanel panel;
    @NotNull
    private RichText content = new RichText();
    @Nullable
    private StyledText text;

    public DetailsView(@NotNull String id, @NotNull PanelGroup group, @NotNull AbstractCommitPanel panel) {
        super(id, group);
        this.panel = panel;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        StyledText created = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        created.addListener(SWT.MouseUp, event -> {
            if (event.button != 1 || created.getSelectionCount() > 0) {
                return;
            }
            String link = linkAt(created, event.x, event.y);
            if (link != null) {
                panel.openLink(link);
            }
        });
        created.addListener(SWT.MouseHover, event -> {
            String link = linkAt(created, event.x, event.y);
            created.setToolTipText(link != null ? panel.getLinkTooltip(link) : null);
        });
        org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(created);  // a link's menu (the panel's fillLinkMenu)
        created.setMenu(menu);
        created.addListener(SWT.MenuDetect, event -> {
            Point at = created.toControl(event.x, event.y);
            String link = linkAt(created, at.x, at.y);
            MenuHolder holder = new MenuHolder(menu);
            if (link != null) {
                panel.fillLinkMenu(link, holder, created);
            }
            holder.populate();
            event.doit = menu.getItemCount() > 0;
        });
        text = created;
        content.applyTo(created);
        return created;
    }

    // shows the text (on the UI thread)
    public void show(@NotNull RichText content) {
        this.content = content;
        if (text != null && !text.isDisposed()) {
            content.applyTo(text);
        }
    }

    // the address of the link at the point of the text, null if there is none
    @Nullable
    private static String linkAt(@NotNull StyledText text, int x, int y) {
        int offset = text.getOffsetAtPoint(new Point(x, y));
        if (offset < 0) {
            return null;
        }
        StyleRange range = text.getStyleRangeAtOffset(offset);
        return range != null && range.data instanceof String ? (String) range.data : null;
    }
}
