/*
 * Four menu actions share this class, each fixed to one git bisect subcommand and to whether a
 * bisect must already be in progress. isApplicable compares that flag with isBisecting, which
 * looks for BISECT_LOG in the repository's admin directory. performAction passes the subcommand to
 * runBisect, which runs git in the background and returns a callback that shows the output, or an
 * error dialog when the exit code is not zero.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

// The Bisect actions of the selected repository (git bisect start / good / bad / reset), run with the Git
// executable; Start applies while no bisect is in progress, the others while one is.
final class BisectActions extends GitSelectionAction {
    private final String subcommand;
    private final boolean whileBisecting;

    private BisectActions(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner, @NotNull String label,
                          @NotNull String subcommand, boolean whileBisecting) {
        super(model, owner);
        this.subcommand = subcommand;
        this.whileBisecting = whileBisecting;
        setName(label);
        // init() comes after both fields are set, so the first state computation, which reaches
        // isApplicable, already sees the right whileBisecting.
        init();
    }

    @NotNull
    static MenuBuilder createStart(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner) {
        return new BisectActions(model, owner, BisectTexts.getStartLabel(), "start", false);
    }

    @NotNull
    static MenuBuilder createGood(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner) {
        return new BisectActions(model, owner, BisectTexts.getGoodLabel(), "good", true);
    }

    @NotNull
    static MenuBuilder createBad(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner) {
        return new BisectActions(model, owner, BisectTexts.getBadLabel(), "bad", true);
    }

    @NotNull
    static MenuBuilder createExit(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner) {
        return new BisectActions(model, owner, BisectTexts.getExitLabel(), "reset", true);
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        // Start (whileBisecting false) applies only while there is no BISECT_LOG; Good, Bad and
        // Exit apply only while there is one.
        return super.isApplicable(selection) && isBisecting(getWorkTree()) == whileBisecting;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runBisect(subcommand, getWorkTree(), owner.getRunner(), getWindow());
    }

    // runs "git bisect <subcommand>" in the working tree in the background and shows its output on the window
    static void runBisect(@NotNull String subcommand, @NotNull File workTree, @NotNull TaskRunner runner, @NotNull CertificateStore window) {
        String title = BisectTexts.getTitle();
        runner.runTask(title, title + " " + subcommand + " in " + workTree.getName(), (progress, token) -> {
            try {
                // Merging stderr into stdout lets one readAll collect git's messages, including
                // the failure text shown in the error dialog.
                Process process = GitExecutable.setupProcess(new ProcessBuilder(ClientSession.gitPath(), "bisect", subcommand)).directory(workTree).redirectErrorStream(true).start();
                String output = readAll(process.getInputStream());
                // The output is read to its end before waitFor, so git cannot stall on a full pipe
                // that nobody reads.
                int exitCode = process.waitFor();
                return exitCode == 0
                        ? edt -> Dialogs.showAsyncMessage(title, "git bisect " + subcommand, output, false, window)
                        : edt -> Dialogs.showError(title, "git bisect " + subcommand + " failed.", output, true, window);
            } catch (IOException e) {
                return edt -> Dialogs.showError(title, "git bisect " + subcommand + " failed.", e.getMessage(), true, window);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching cleared; returning null means no
                // dialog is shown for the cancelled run.
                Thread.currentThread().interrupt();
                return null;
            }
        });
    }

    // a bisect is in progress while the repository has a BISECT_LOG (a bare repository is its own git dir)
    static boolean isBisecting(@NotNull File workTree) {
        // When getAdminDirectory returns null, the work tree itself is searched for BISECT_LOG.
        return new File(java.util.Objects.requireNonNullElse(RepoContext2.getAdminDirectory(workTree), workTree), "BISECT_LOG").isFile();
    }

    @NotNull
    private static String readAll(@NotNull InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // trim drops git's trailing newline before the text goes into a dialog.
        return out.toString(StandardCharsets.UTF_8.name()).trim();
    }
}
