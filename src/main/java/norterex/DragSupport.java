package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// The tool bar item of the branches view that shows the state of the hosting (pull request) results branches can be
// dragged onto: it says whether results are still loading, and reloads them when clicked.
final class DragSupport extends MenuBuilder {
    @NotNull
    private final RefreshSink results;
    @NotNull
    private final Shell shell;

    DragSupport(@NotNull RefreshSink results, @NotNull Shell shell) {
        this.results = results;
        this.shell = shell;
        setImage(MenuIcons.defaultImage());
        update();
    }

    // updates the label and tooltip from the state of the results
    public void update() {
        if (results.isPending()) {
            setTitle("Loading Pull Requests...");
            setTooltip("Pull requests are being loaded; branches can be dropped on the ones loaded so far");
        } else {
            setTitle("Reload Pull Requests");
            setTooltip("Reloads the pull requests that branches can be dropped on");
        }
        firePropertyChanged("label");
    }

    @Override
    public boolean isEnabled() {
        return results.isActive() && !results.isPending();
    }

    @Override
    protected void perform() {
        shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        try {
            results.reset();
        } finally {
            shell.setCursor(null);
        }
        update();
    }
}
