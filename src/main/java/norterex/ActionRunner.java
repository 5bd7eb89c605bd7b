package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Two helpers around per-branch actions: run() adds an action's entries for the branches at the log's
// selected commit to a menu; create() opens the comment dialog that an action (submit) is run from.
public final class ActionRunner extends CommentDialog {
    private ActionRunner(@NotNull List repositories, @NotNull String title, @NotNull CertificateStore parent) {
        super(repositories, title, parent);
    }

    // adds one entry per branch at the selected commit (local, HEAD's, remote, as asked) for which the provider has an item
    public static void run(@Nullable Point anchor, @NotNull LogModel model, @NotNull MenuSink target, boolean requireWorkingTree,
                           boolean includeLocal, boolean includeHead, boolean includeRemote, boolean separator, @Nullable ActionProvider provider) {
        if (provider == null || (requireWorkingTree && !model.isWorkingTree())) {
            return;
        }
        CommitDecoration selected = model.getSingleItem(false);
        if (selected == null) {
            return;
        }
        Set<BranchRef2> branches = new LinkedHashSet<>();
        for (Object value : selected.getBranchItems()) {  // the branches at the selected commit
            BranchItem ref = (BranchItem) value;
            if (includeHead && ref.isHead() || includeLocal && ref.getRef().isLocalBranch() || includeRemote && ref.isRemoteBranch()) {
                branches.add(ref.getRef());
            }
        }
        List<ActionItem> items = new ArrayList<>();
        for (BranchRef2 branch : branches) {
            ActionItem item = provider.createItem(provider.describe(branch.getShortName()), branch, selected, model);
            if (item != null) {
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return;
        }
        if (separator) {
            target.addSeparator();
        }
        for (ActionItem item : items) {
            target.getHolder().add(item.toAction());
        }
    }

    // the dialog for a comment on one of the repositories
    @NotNull
    public static ActionRunner create(@NotNull List repositories, @NotNull String providerName, @NotNull CertificateStore parent, @NotNull CertificateStore store) {
        return new ActionRunner(repositories, "Add " + providerName + " Comment", parent);
    }

    // shows the dialog; the action runs when it is closed with OK
    public void submit(@NotNull BackgroundAction action) {
        show(action);
    }

    // the repository chosen in the dialog
    @Nullable
    public Object getItem() {
        return getSelectedRepository();
    }
}
