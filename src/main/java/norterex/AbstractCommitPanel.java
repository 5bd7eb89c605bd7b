package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of the commit details panels: describes and writes the details of the selected item, handles the links
// of the details text (commit links select the commit, web links open in the browser).
public abstract class AbstractCommitPanel {
    private static final String SELECT_COMMIT = "norterex://selectCommit?";
    // the window dialogs of the panel are shown for
    @NotNull
    protected final CertificateStore shell;

    // loads the details in the background
    @NotNull
    private final ProcessSettings executor;
    // the view showing the details, null until created
    @Nullable
    private DetailsView view;
    // the item whose details are shown, null for none
    @Nullable
    private Object current;
    // cancels the loading of the details shown before
    @Nullable
    private CancellableMonitor loading;

    protected AbstractCommitPanel(@NotNull PanelHost host, @NotNull ProcessSettings executor, @NotNull Settings settings,
                                  @NotNull CertificateStore shell) {
        this.shell = shell;
        this.executor = executor;
    }

    // the view of the details in the group of views (container) of the window's layout (options)
    @NotNull
    protected DetailsView createView(@NotNull String id, @NotNull String title, @NotNull ParentArea container,
                                     @NotNull DetailsOptions options) {
        DetailsView created = new DetailsView(id, (PanelGroup) container, this);
        view = created;
        return created;
    }

    // shows the details of the item (null: no item); unless force, nothing is done when they are shown already
    public final void selectCommit(@Nullable Object item, boolean force) {
        if (!force && java.util.Objects.equals(item, current)) {
            return;
        }
        current = item;
        if (item != null) {
            selectCommit(item);
        }
        refresh();
    }

    // shows the details of the current item anew: loads them in the background, then writes them on the UI thread
    public void refresh() {
        Object item = current;
        if (loading != null) {
            loading.cancel();
        }
        CancellableMonitor token = new CancellableMonitor(CancellationToken.NEVER);
        loading = token;
        executor.add(() -> {
            if (item != null) {
                loadDetails(item, token);
            }
            Resolver.asyncExec(() -> {
                if (token.isCancelled() || view == null) {
                    return;
                }
                RichText text = new RichText();
                if (item != null) {
                    writeSummary(item, text);
                    text.newLines(2);
                    writeDetails(item, text);
                }
                view.show(text);
            });
        });
    }

    // the SHA of a "select commit" link, null for other links
    @Nullable
    protected static String extractSha(@NotNull String location) {
        return location.startsWith(SELECT_COMMIT) ? location.substring(SELECT_COMMIT.length()) : null;
    }

    // links that are no panel links open in the browser
    public void openLink(@NotNull String location) {
        if (location.startsWith("http://") || location.startsWith("https://") || location.startsWith("mailto:")) {
            UrlOpener.open(location);
        } else if (location.startsWith("norterex://copyCommit?")) {  // the commit's id link (CommitPanel.writeSummary)
            Clipboard.copy(location.substring(22), org.eclipse.swt.widgets.Display.getDefault());
        }
    }

    @Nullable
    public String getLinkTooltip(@NotNull String location) {
        return location.startsWith("norterex://") ? null : location;
    }

    // the context menu of a link: its address can be copied
    public void fillLinkMenu(@NotNull String location, @NotNull MenuHolder menu, @NotNull Control parent) {
        menu.add(new MenuBuilder() {
            {
                setTitle("Copy Link Address");
            }

            @Override
            protected void perform() {
                org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(parent.getDisplay());
                try {
                    clipboard.setContents(new Object[]{location}, new org.eclipse.swt.dnd.Transfer[]{org.eclipse.swt.dnd.TextTransfer.getInstance()});
                } finally {
                    clipboard.dispose();
                }
            }
        });
    }

    protected void prepareAuthor(@Nullable String email) {
    }

    @NotNull
    protected String formatDate(@NotNull java.util.Date date) {
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(date);
    }

    // "name <e-mail>, date" with the e-mail address as mailto link; missing parts are left out
    protected void writePerson(@Nullable String name, @Nullable String email, @Nullable java.util.Date date, @NotNull RichText writer) {
        if (name != null) {
            writer.append(name);
        }
        if (email != null && !email.isEmpty()) {
            writer.append(name != null ? " <" : "<");
            writer.appendLink(email, "mailto:" + email);
            writer.append(">");
        }
        if (date != null) {
            writer.append(", " + formatDate(date));
        }
    }

    protected abstract void selectSha(@NotNull String sha);

    @Nullable
    protected abstract String describe(@NotNull Object item);

    protected abstract void writeDetails(Object item, RichText writer);

    protected abstract void writeSummary(Object item, RichText writer);

    protected abstract void selectCommit(Object item);

    // loads what the details need (off the UI thread)
    protected abstract void loadDetails(Object item, CancellationToken cancel);
}
