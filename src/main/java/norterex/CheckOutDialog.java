/*
 * A dialog that asks how to check out, in one of two modes chosen by whether a local branch is
 * given. With a branch it offers merge and push checkboxes, and only for non-empty behind and
 * ahead sets. Without one it lists the detached commit and each candidate remote branch as radio
 * buttons, with a name field and a push checkbox that updateName enables only for a remote choice.
 * finish turns the widget state into the result fields, which callers read through the getters
 * once the dialog has closed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks how to check out: a local branch (optionally merging the branches it tracks that have new commits, or
// pushing it when it is ahead), or a commit that remote branches point to - as detached HEAD or as a new local
// branch tracking one of the remote branches.
public final class CheckOutDialog extends BaseDialog {
    @Nullable
    private final Branch branch;
    @NotNull
    private final List<Branch> candidates;
    @NotNull
    private final Set<Branch> ahead;
    @NotNull
    private final Set<Branch> behind;
    @NotNull
    private final RefSnapshot refs;
    /**
     * Kept parallel to candidates: the button at index i stands for candidates.get(i), which
     * getSelectedCandidate depends on.
     */
    private final List<Button> candidateButtons = new ArrayList<>();
    private Text nameText;
    /**
     * Created only in branch mode and only when behind is non-empty, so it may stay null.
     */
    private Button mergeButton;
    /**
     * Branch mode creates it only when ahead is non-empty; commit mode always creates it, so
     * finish checks for null only in branch mode.
     */
    private Button pushButton;
    /**
     * The result fields below are set only by finish; until then the getters return null or false.
     */
    @Nullable
    private RefLabel selection;
    @Nullable
    private Branch targetBranch;
    private boolean pushed;
    private boolean merge;

    public CheckOutDialog(@Nullable Branch branch, @NotNull Set<Branch> candidates, @NotNull Set<Branch> ahead,
                          @NotNull Set<Branch> behind, @NotNull RefSnapshot refs, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, owner);
        this.branch = branch;
        // The caller's set is copied before sorting, so the radio buttons appear in order of full
        // name and the set itself is left untouched.
        this.candidates = new ArrayList<>(candidates);
        this.candidates.sort(Comparator.comparing(Branch::getFullName));
        this.ahead = ahead;
        this.behind = behind;
        this.refs = refs;
        setTitle("Check Out");
        getButtonBar().setOkLabel("Check Out");
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new GridLayout(2, false));
        if (branch != null) {
            createBranchContent(content, branch);
        } else {
            createCommitContent(content);
        }
        return content;
    }

    private void createBranchContent(@NotNull Composite content, @NotNull Branch local) {
        label(content, "Check out the local branch '" + local.getShortName() + "'.");
        if (!behind.isEmpty()) {
            mergeButton = checkBox(content, "Merge the new commits of " + names(behind));
        }
        if (!ahead.isEmpty()) {
            pushButton = checkBox(content, "Push the commits not yet in " + names(ahead));
        }
    }

    private void createCommitContent(@NotNull Composite content) {
        label(content, candidates.isEmpty() ? "Check out:" : "The commit is the tip of remote branches. Check out:");  // (a tag's or a plain commit: no remote branch)
        Button detached = new Button(content, SWT.RADIO);
        detached.setText("the commit itself (detached HEAD)");
        // Spans both columns of the two-column grid, so each option takes a whole row.
        detached.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        for (Branch remote : candidates) {
            Button button = new Button(content, SWT.RADIO);
            GitObjectId commit = refs.getCommit(remote);
            button.setText("a new local branch tracking '" + remote.getShortName() + "'" + (commit != null ? " (" + FormatUtil.shortId(commit) + ")" : ""));
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            button.addListener(SWT.Selection, e -> updateName());
            candidateButtons.add(button);
        }
        // The label and the name field share one row of the grid.
        new Label(content, SWT.NONE).setText("Branch name:");
        nameText = new Text(content, SWT.BORDER | SWT.SINGLE);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        pushButton = checkBox(content, "Push to (track) the remote branch");
        pushButton.setSelection(true);
        // Selecting the detached option also runs updateName, which disables the name field and
        // the push checkbox again.
        detached.addListener(SWT.Selection, e -> updateName());
        (candidateButtons.isEmpty() ? detached : candidateButtons.get(0)).setSelection(true);
        updateName();
    }

    @Nullable
    private Branch getSelectedCandidate() {
        // Returns null when no candidate button is selected, which is the case when the detached
        // option is chosen.
        for (int i = 0; i < candidateButtons.size(); i++) {
            if (candidateButtons.get(i).getSelection()) {
                return candidates.get(i);
            }
        }
        return null;
    }

    // the new branch is named like the remote branch, without the remote
    private void updateName() {
        Branch remote = getSelectedCandidate();
        nameText.setEnabled(remote != null);
        pushButton.setEnabled(remote != null);
        if (remote != null) {
            String name = remote.getShortName();
            // A short name such as "origin/feature/x" has its first '/' at index 6, giving
            // "feature/x"; a name without '/' gives indexOf -1, so the whole name is kept.
            nameText.setText(name.substring(name.indexOf('/') + 1));
        }
    }

    @Override
    protected void finish() {
        if (branch != null) {
            selection = branch::getFullName;
            targetBranch = null;
            // A checkbox that was never created counts as unchecked.
            merge = mergeButton != null && mergeButton.getSelection();
            pushed = pushButton != null && pushButton.getSelection();
        } else {
            Branch remote = getSelectedCandidate();
            selection = remote != null ? remote::getFullName : null;
            if (remote != null) {
                String name = nameText.getText().trim();
                // On an invalid name the field is focused and its text selected, and returning
                // before super.finish leaves the dialog open for the user to correct it.
                if (!Branch.isValidName("refs/heads/" + name)) {
                    nameText.setFocus();
                    nameText.selectAll();
                    return;
                }
                targetBranch = Branch.of("refs/heads/" + name);
            }
            // With the detached option chosen, push is false even if the checkbox was ticked
            // earlier.
            pushed = remote != null && pushButton.getSelection();
            merge = false;
        }
        super.finish();
    }

    private static void label(@NotNull Composite content, @NotNull String text) {
        Label label = new Label(content, SWT.WRAP);
        label.setText(text);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    @NotNull
    private static Button checkBox(@NotNull Composite content, @NotNull String text) {
        Button button = new Button(content, SWT.CHECK);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return button;
    }

    @NotNull
    private static String names(@NotNull Set<Branch> branches) {
        List<String> names = new ArrayList<>();
        for (Branch b : branches) {
            names.add("'" + b.getShortName() + "'");
        }
        // For example "'main', 'dev'"; the order follows the iteration order of the set.
        return String.join(", ", names);
    }

    // what to check out: the local branch or the remote branch to start from; null for the commit itself
    @Nullable
    public RefLabel getSelectedRef() {
        return selection;
    }

    // the local branch to create, if any
    @Nullable
    public Branch getTargetBranch() {
        return targetBranch;
    }

    public boolean isPushed() {
        return pushed;
    }

    public boolean isMerge() {
        return merge;
    }

    // the branches with new commits that the merge option names
    @NotNull
    public Set<Branch> getBehind() {
        // Returns the same set that was passed to the constructor.
        return behind;
    }
}
