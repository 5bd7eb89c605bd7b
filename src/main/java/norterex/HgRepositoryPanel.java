/*
 * A ProjectView in Mercurial mode that keeps the project, the window and the Mercurial context it
 * was built with. Commands started from the view read these back.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A project view showing Mercurial repositories; its commands run in its Mercurial context.
public class HgRepositoryPanel extends ProjectView {
    private final ProjectBase project;
    private final CertificateStore window;
    private final HgContext commandSink;

    public HgRepositoryPanel(@Nullable ProjectBase project, @NotNull CertificateStore window, @NotNull HgContext commandSink) {
        super(project, ViewMode.HG);
        this.project = project;
        this.window = window;
        this.commandSink = commandSink;
    }

    @Nullable
    public ProjectBase getProject() {
        return project;
    }

    /**
     * Returns the window given at construction. HgInitCommand uses it as the parent of its error
     * dialog.
     */
    @NotNull
    public CertificateStore getRepoLocation() {
        return window;
    }

    @NotNull
    public HgContext getCommandSink() {
        return commandSink;
    }
}
