/*
 * A list target of one kind: a repository, a commit or a branch/tag, chosen by the constructor
 * used. describeTo renders the first non-null kind as rich text. open acts on the target: it opens
 * a repository directly, asks the user about a branch through a dialog with a CheckOutAction, or
 * launches the log for a commit. checkOut builds the log selection from the commit or the branch,
 * and both need trackingInfo.
 */
package norterex;

import java.util.Collections;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class RefTarget {
    final String text;
    private final Repository2 repoManager;
    private final CommitDescriptor commit;
    final BranchRef2 branchRef;
    final ToolItem trackingInfo;
    private final DateFormatter dateFormat;

    /**
     * Only this constructor stores text; the others use an empty string.
     */
    public RefTarget(@NotNull Repository2 rm, String text) {
        this.text = text;
        this.repoManager = rm;
        this.commit = null;
        this.branchRef = null;
        this.trackingInfo = null;
        dateFormat = null;
    }

    /**
     * Only commit targets carry a date formatter; without it describeTo omits the date.
     */
    public RefTarget(CommitDescriptor c, ToolItem tf, DateFormatter df) {
        text = "";
        dateFormat = df;
        this.repoManager = null;
        this.commit = c;
        this.branchRef = null;
        this.trackingInfo = tf;
    }

    public RefTarget(BranchRef2 b, ToolItem tf) {
        text = "";
        this.repoManager = null;
        this.commit = null;
        this.branchRef = b;
        this.trackingInfo = tf;
        dateFormat = null;
    }

    @Override
    public int hashCode() {
        int result = repoManager != null ? repoManager.hashCode() : 0;
        result = 31 * result + (commit != null ? commit.hashCode() : 0);
        result = 31 * result + (branchRef != null ? branchRef.hashCode() : 0);
        // Only the project name of trackingInfo contributes, combined by the usual 31-multiplier
        // scheme.
        result = 31 * result + (trackingInfo != null ? trackingInfo.getProject().getName().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity equality; an object always hashes the same as itself, so this agrees with
        // hashCode.
        return o == this;
    }

    /**
     * The order is repository, then commit, then branch; nothing is appended when all three are
     * null. A commit renders as id, optional date, ": ", message cut to 80 characters, then " by "
     * and the author.
     */
    public void describeTo(@NotNull RichText control) {
        if (repoManager != null) {
            control.append(repoManager.getName());
            control.append(" - ");
            control.appendStyled(PathFormatter.format(repoManager.getPath()), StyleSetup.getSecondaryStyle());
        } else if (commit != null) {
            control.append(FormatUtil.formatCommitId(commit.getId()));
            final Date d = commit.getDate();
            if (d != null && dateFormat != null) {
                control.append(" ");
                control.append(dateFormat.format(d));
            }

            control.append(": ");
            control.append(Encoding.abbreviate(commit.getMessage(), 80));
            control.append(" by ");
            control.append(commit.getAuthor());
        } else if (branchRef != null) {
            control.append(branchRef.isTag() ? "Tag" : "Branch");
            control.append(" ");
            control.append(branchRef.getDisplayName());
        }
    }

    /**
     * A repository is opened at once. Otherwise trackingInfo is required: a branch shows the
     * dialog, and a commit-only target launches the log directly.
     */
    public void open(RepositoryOpener aa, CommitLauncher dg, StashOptions atu, OptionsProvider dz, SettingsStore bu, ActionContext ef, CertificateStore ay) {
        if (repoManager != null) {
            aa.open(Collections.singleton(repoManager), false);
        } else if (trackingInfo != null) {
            final ExecutionContext al = ef.getExecutionContext();
            if (branchRef != null) {
                new TwoChoiceDialog(
                        "Open Branch",
                        "What do you want to do with the branch?",
                        "You either can check it out or open it in the Log.",
                        "Check Out",
                        "Open in Log",
                        true,
                        false,
                        ay)
                        .show(new CheckOutAction(this, al, atu, dz, bu, ay, dg, ef));
            } else {
                checkOut(dg, ef, al);
            }
        }
    }

    final void checkOut(final CommitLauncher dg, final ActionContext ef, final ExecutionContext al) {
        if (trackingInfo == null) {
            return;
        }
        final RefLabel l;
        // The commit takes precedence over the branch. A target with neither throws
        // IllegalRefException.
        if (commit != null) {
            l = new RefLabelImpl(commit.getId());
        } else if (branchRef != null) {
            l = branchRef;
        } else {
            throw new IllegalRefException();
        }
        final LogSelection bae = new LogSelection(l, null);
        dg.launch(trackingInfo, bae, al, ef.getLogContext());
    }
}
