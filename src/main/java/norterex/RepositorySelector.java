/*
 * Dialog that lets the user pick one BranchRef2 from a name-sorted list, plus a static helper that
 * chooses a default ref. The constructor copies and sorts the refs and remembers the initial
 * choice. createContent builds the list view and preselects that choice. updateSelection copies
 * each new view selection into the field that getSelected returns.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositorySelector extends MessageDialog {

    /**
     * Prefers the last selected ref, then an available ref ending with the current branch name,
     * then the first available ref, and finally the first ref of the list.
     */
    @NotNull
    public static BranchRef2 chooseBest(final BranchRef2 currentBranch, @Nullable final BranchRef2 lastRef, final List<BranchRef2> refs) {
        // The leading slash limits the suffix match to whole path segments: with current branch
        // main, origin/main matches but origin/domain does not.
        final String lastName = "/" + currentBranch.getName();

        BranchRef2 match = null;
        BranchRef2 bestEffort = null;
        BranchRef2 fallback = null;

        for (final BranchRef2 next : refs) {
            // The last-chosen ref wins even when it is invalid, because this check runs before the
            // validity test.
            if (lastRef != null && Objects.equals(lastRef, next)) {
                match = next;
                continue;
            }

            if (!next.isValid(true)) {
                continue;
            }

            final String nextName = next.getName();

            if (nextName.endsWith(lastName)) {
                // A later suffix match replaces the kept one only if its text after the last slash
                // compares lower, so on ties the earliest stays.
                if (bestEffort == null || CommentComparator.compare(StringUtil.afterLast(nextName, '/'), StringUtil.afterLast(bestEffort.getName(), '/')) < 0) {
                    bestEffort = next;
                }
                continue;
            }

            // The fallback is the first valid ref that is neither the last ref nor a suffix match.
            if (fallback == null) {
                fallback = next;
            }
        }

        if (match != null) {
            return match;
        }

        if (bestEffort != null) {
            return bestEffort;
        }

        if (fallback != null) {
            return fallback;
        }

        // Reached when no ref is valid and none equals lastRef. An empty list throws
        // IndexOutOfBoundsException here.
        return refs.get(0);
    }

    private final String title;
    private final List<BranchRef2> candidates;

    private ListView view;
    private BranchRef2 selected;

    public RepositorySelector(
            @Nullable final BranchRef2 currentRef,
            @NotNull Collection<BranchRef2> allRefs,
            @NotNull String text,
            @NotNull String windowTitle,
            @NotNull String dialogTitle,
            @NotNull String listTitle,
            @NotNull CertificateStore context
    ) {
        super(268437600, windowTitle, dialogTitle, context);

        // At least one ref is required, and the initial ref, if given, must be among them.
        Assertions.assertTrue(allRefs.size() > 0);
        Assertions.assertTrue(currentRef == null || allRefs.contains(currentRef));

        this.selected = currentRef;
        // The caller's collection is copied before sorting, so it is left unchanged.
        this.candidates = new ArrayList<BranchRef2>(allRefs);
        // sort by name
        this.candidates.sort(new ItemLabelComparator(this));
        this.title = listTitle;

        setDetails(text);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull final Composite parent) {
        final Composite group = SwtUtils.createContainer(parent);

        this.view = new RepositoryListView(this, this.title, group);
        this.view.setItems(this.candidates);

        // With no initial ref nothing is preselected, and selected stays null until
        // updateSelection copies a choice from the view.
        if (this.selected != null) {
            this.view.setSelection(this.selected);
        }

        GridLayoutBuilder.apply(this.view.getControl());

        return group;
    }

    @Override
    protected void updateSelection() {
        // Stores the view's choice first, then lets the base class handle the change.
        this.selected = (BranchRef2)this.view.getSelectedItem();

        super.updateSelection();
    }

    @NotNull
    public BranchRef2 getSelected() {
        return this.selected;
    }


}
