/*
 * run passes ask to Resolver.compute to run on the UI thread and returns its value. ask first
 * resolves the submodule layout and returns null if there is none. It then shows a Yes/No/Cancel
 * box, and the answer becomes the snapshot flag of the options. An ApiException3 from ask is
 * carried back as the value and rethrown by run, not thrown on the UI thread.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks (on the UI thread) how an SVN submodule is initialized: with its history or as snapshot of its revision.
final class AutoInitDialog {
    private final ToolItem item;
    private final boolean submoduleCapable;
    private final SvnLocation url;
    private final SessionProvider provider;
    private final CloneCallbacks callbacks;

    AutoInitDialog(@NotNull ToolItem item, boolean submoduleCapable, @NotNull SvnLocation url, @NotNull SessionProvider provider,
                   @NotNull CloneCallbacks callbacks) {
        this.item = item;
        this.submoduleCapable = submoduleCapable;
        this.url = url;
        this.provider = provider;
        this.callbacks = callbacks;
    }

    // the options chosen (SubmoduleInitOptions), null when cancelled
    @Nullable
    public Object run() {
        // Catching here turns the exception into a value, so it crosses back to run's thread.
        Object chosen = Resolver.compute(() -> {
            try {
                return ask();
            } catch (ApiException3 e) {
                return e;
            }
        }, null);
        if (chosen instanceof ApiException3 e) {
            throw e;  // the job reports it
        }
        return chosen;
    }

    @Nullable
    private SubmoduleInitOptions ask() {
        BlockResult layout = SubmoduleManager.resolveLayout(item, url, provider.getGlobals(), callbacks.getCertificateStore());
        if (layout == null) {
            return null;
        }
        // The layout nests the spec: its first element is a BlockResult whose first element is the
        // SubmoduleSpec.
        BlockResult specs = (BlockResult) layout.getFirst();
        SubmoduleSpec spec = (SubmoduleSpec) specs.getFirst();
        Shell shell = callbacks.getCertificateStore().getShell();
        // Without a parent shell a temporary one owns the box, and the finally block disposes only
        // that temporary shell, never the caller's.
        Shell ownShell = shell != null ? null : new Shell();
        MessageBox box = new MessageBox(shell != null ? shell : ownShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
        box.setText("Initialize SVN Submodule");
        box.setMessage("Initialize '" + PathFormatter.format(item.getPath()) + "' from " + url.getUrl().toDisplayString()
                       + (submoduleCapable ? "" : " (it is cloned into the working tree)")
                       + "?\n\nYes: clone the complete history. No: clone only a snapshot of the revision.");
        int answer;
        try {
            answer = box.open();
        } finally {
            if (ownShell != null) {
                ownShell.dispose();
            }
        }
        // The second argument is true only for No, i.e. a snapshot; e.g. SWT.NO gives new
        // SubmoduleInitOptions(spec, true, true), and SWT.YES clones the full history.
        return answer == SWT.CANCEL ? null : new SubmoduleInitOptions(spec, answer == SWT.NO, true);
    }
}
