package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.Services;

// What Git clients need from the application: where to show alerts, whether they may ask the user, and the parent window.
public final class ClientGlobals {

    private final boolean interactive;
    @Nullable
    private final CertificateStore window;

    public ClientGlobals(@NotNull Services.AlertPresenter alertPresenter, boolean interactive, @Nullable CertificateStore window) {
        this.interactive = interactive;
        this.window = window;
    }

    // for a client working in the background for one operation, without alerts of its own
    public ClientGlobals(boolean interactive, @Nullable CertificateStore window) {
        this.interactive = interactive;
        this.window = window;
    }

    // the Git executable (its version and file system)
    @NotNull
    public GitExecutable getConfig() {
        return getGitExecutable();
    }

    // the credentials for Subversion servers (the user's SVN configuration)
    @NotNull
    public org.tmatesoft.svn.core.auth.ISVNAuthenticationManager getSvnAccess() {
        return org.tmatesoft.svn.core.wc.SVNWCUtil.createDefaultAuthenticationManager();
    }

    public boolean isInteractive() {
        return interactive;
    }

    // where Git commands of background clients run: daemon threads, created as needed
    static final java.util.concurrent.ExecutorService EXECUTOR = java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Git client");
        thread.setDaemon(true);
        return thread;
    });

    @NotNull
    public java.util.concurrent.Executor getExecutor() {
        return EXECUTOR;
    }

    @Nullable
    public CertificateStore getWindow() {
        return window;
    }

    // the Git executable of the clients: the one found on the PATH
    @NotNull
    public GitExecutable getGitExecutable() {
        return ClientSession.findExecutable();
    }
}
