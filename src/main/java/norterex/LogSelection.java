package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a log opens with (a commit and branch to select); as the push part of a commit with push, it also holds
// the branches to push and asks whether to push them.
public class LogSelection implements CommitExtras {
    public static final LogSelection EMPTY = new LogSelection(null, null);
    private final RefLabel source;
    private final RefKey branch;

    public LogSelection(@Nullable RefLabel commit, @Nullable RefKey branch) {
        this.source = commit;
        this.branch = branch;
    }

    @Nullable
    public RefLabel getSource() {
        return this.source;
    }

    @Nullable
    public RefKey getBranch() {
        return this.branch;
    }

    private Map<Object, List<Branch>> pushBranches = Collections.emptyMap();
    private boolean force;

    // the selection for pushing the branches of the repositories after a commit
    @NotNull
    public static LogSelection create(@NotNull Map branches, boolean force, @NotNull RefreshOptions2 sessions,
                                      @NotNull LogSink logger, @NotNull ProcessSettings executor) {
        LogSelection selection = new LogSelection(null, null);
        selection.pushBranches = new LinkedHashMap<>(branches);
        selection.force = force;
        return selection;
    }

    // asks whether to push the branches; the callback gets the push options when the user agrees
    @Override
    public void show(boolean afterCommit, boolean multiTab, @NotNull PushCallback callback, @NotNull CertificateStore context) {
        List<String> refSpecs = new ArrayList<>();
        for (Collection<Branch> branches : pushBranches.values()) {
            for (Branch branch : branches) {
                String spec = branch == Branch.CURRENT ? "HEAD" : branch.getFullName();
                if (!refSpecs.contains(spec)) {
                    refSpecs.add(spec);
                }
            }
        }
        if (refSpecs.isEmpty()) {
            return;
        }
        MessageBox box = new MessageBox(context.getWindow(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        box.setText("Push");
        box.setMessage((afterCommit ? "Commit and push " : "Push ") + String.join(", ", refSpecs)
                + (force ? " (forced)" : "") + (multiTab && pushBranches.size() > 1 ? " of " + pushBranches.size() + " repositories" : "") + "?");
        if (box.open() == SWT.YES) {
            callback.run(new PushDialogResult(new PushOptions(String.join(" ", refSpecs), "git.push", context, force)));
        }
    }
}
