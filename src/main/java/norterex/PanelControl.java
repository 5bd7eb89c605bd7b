package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A part of a panel whose content is created on first use; it tells its activation adapters when it is shown or hidden.
public abstract class PanelControl {
    @NotNull
    private final Composite composite;
    @Nullable
    private final DiffListener diffListener;
    private final List<PanelActivationAdapter> adapters = new ArrayList<>();
    private PanelContent content;

    protected PanelControl(@NotNull Composite parent, @NotNull TableType tableType, @NotNull RefContext refContext,
                           @Nullable DiffListener diffListener) {
        this.diffListener = diffListener;
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        composite.setData("name", tableType.name());
        composite.addListener(SWT.Show, e -> fireActiveChanged(true));
        composite.addListener(SWT.Hide, e -> fireActiveChanged(false));
    }

    // the control shown instead of the content when the content could not be created; null passes the failure on
    @Nullable
    protected abstract Control createFallbackControl(@NotNull Composite parent);

    @NotNull
    protected abstract PanelContent createContent(@NotNull Composite composite);

    // whether the panel takes the free height of its parent
    protected abstract boolean isExpandable();

    // whether the content scrolls as a whole inside the panel
    protected abstract boolean isScrollable();

    // the content, created the first time it is asked for; null if that failed and a fallback control stands in
    @Nullable
    public PanelContent getContent() {
        if (content != null || composite.getChildren().length > 0) {
            return content;
        }
        if (composite.getParent().getLayout() instanceof GridLayout) {
            composite.setLayoutData(new GridData(SWT.FILL, isExpandable() ? SWT.FILL : SWT.TOP, true, isExpandable()));
        }
        Composite host = composite;
        ScrolledComposite scrolled = null;
        if (isScrollable()) {
            scrolled = new ScrolledComposite(composite, SWT.V_SCROLL | SWT.H_SCROLL);
            scrolled.setExpandHorizontal(true);
            scrolled.setExpandVertical(true);
            host = scrolled;
        }
        try {
            content = createContent(host);
        } catch (RuntimeException e) {
            if (createFallbackControl(composite) == null) {
                throw e;
            }
            if (scrolled != null) {
                scrolled.dispose();
            }
        }
        if (scrolled != null && content != null) {
            scrolled.setContent(content.getControl());
            scrolled.setMinSize(content.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
        composite.layout(true, true);
        return content;
    }

    void addActivationAdapter(@NotNull PanelActivationAdapter adapter) {
        adapters.add(adapter);
    }

    // tells the diff listener that the panel shows new content
    void contentChanged() {
        if (diffListener != null) {
            diffListener.contentChanged(this);
        }
    }

    private void fireActiveChanged(boolean active) {
        for (PanelActivationAdapter adapter : new ArrayList<>(adapters)) {
            adapter.onActiveChanged(active);
        }
    }
}
