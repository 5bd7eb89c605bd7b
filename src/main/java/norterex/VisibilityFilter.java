/*
 * Decides whether a file entry in the change view is visible and, if hidden, which kind of hidden
 * it counts as (unchanged, modified or ignored), from the window's view options. visibilityFor
 * runs a fixed sequence of checks and returns at the first that applies, so earlier rules take
 * precedence: unchanged, special unchanged, unversioned, ignored, nested, skipped, index-only,
 * hidden staged, other root, then visible. isStateShown does the same for state-change nodes using
 * only the unversioned, ignored and skipped switches. The overriding getVisibility and isVisible
 * cast their arguments to FileEntry and StateChange and delegate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class VisibilityFilter extends AbstractVisibilityFilter
{
    /**
     * The same object as the inherited settings, held with its own type for
     * isCountUnversionedAsModified.
     */
    private final ViewOptions options;

    public VisibilityFilter(ViewOptions options)
    {
        this.options = options;
        settings = options;  // the window settings' view options, kept in git-windows.xml
    }

    @NotNull
    protected Visibility visibilityFor(FileEntry entry, NodePayload node)
    {
		IndexState kind = entry.getIndexState();
		StatusCode status = entry.getStatusCode();
		WorktreeState state = entry.getWorktreeState();
		EntryInfo item = entry.getInfo();

        // Index-only mode, or unchanged entries being hidden, hides an index-unchanged entry whose
        // status code or worktree state is also unchanged; special-unchanged codes skip the status
        // test here and are handled by their own switch below.
        if (kind == IndexState.UNCHANGED && (settings.isIndexOnly() || !settings.isShowUnchanged()))
        {
            if (StatusCode.isUnchanged(status) && !StatusCode.SPECIAL_UNCHANGED.contains(status))
            {
                Visibility visibilityInvisibleUnchanged = Visibility.invisible_unchanged;
				if (visibilityInvisibleUnchanged == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleUnchanged;
            }
            if (WorktreeState.isUnchanged(state, false))
            {
                Visibility visibilityInvisibleUnchanged = Visibility.invisible_unchanged;
				if (visibilityInvisibleUnchanged == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleUnchanged;
            }
        }

        // Special-unchanged entries are hidden only when both the special and the plain unchanged
        // switches are off; turning on either one lets them pass this rule, and index-only mode
        // alone does not trigger it.
        if (!settings.isShowSpecialUnchanged() && !settings.isShowUnchanged())
        {
            if (kind == IndexState.UNCHANGED && StatusCode.SPECIAL_UNCHANGED.contains(status))
            {
                Visibility visibilityInvisibleUnchanged = Visibility.invisible_unchanged;
				if (visibilityInvisibleUnchanged == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleUnchanged;
            }
        }

        if (settings.isIndexOnly() || !settings.isShowUnversioned())
        {
            if (status==StatusCode.UNVERSIONED)
            {
				// An unversioned status code counts as modified when the options say so, otherwise
				// as unchanged; an unversioned worktree state counts as modified either way.
				Visibility visibilityUnversioned = options.isCountUnversionedAsModified() ? Visibility.invisible_modified : Visibility.invisible_unchanged;
                if (visibilityUnversioned == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityUnversioned;
            }
            if (state == WorktreeState.UNVERSIONED)
            {
                Visibility visibilityInvisibleModified = Visibility.invisible_modified;
				if (visibilityInvisibleModified == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleModified;
            }
        }

        if (settings.isIndexOnly() || !settings.isShowIgnored())
        {
            if (status==StatusCode.IGNORED)
            {
                Visibility visibilityInvisibleIgnored = Visibility.invisible_ignored;
				if (visibilityInvisibleIgnored == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleIgnored;
            }
            // An ignored worktree state hides the entry only when the index has no change for it,
            // so a staged entry that is ignored in the worktree passes on to the later rules.
            if (state == WorktreeState.IGNORED && (kind==null || kind==IndexState.UNCHANGED))
            {
                Visibility visibilityInvisibleIgnored = Visibility.invisible_ignored;
				if (visibilityInvisibleIgnored == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleIgnored;
            }
        }

        // Nested items are hidden as unchanged; an entry with no info is never hidden by this
        // rule.
        if ((settings.isIndexOnly() || !settings.isShowNested()) && item!=null && item.isNested())
        {
            Visibility visibilityInvisibleUnchanged = Visibility.invisible_unchanged;
			if (visibilityInvisibleUnchanged == null) {
				throw new IllegalStateException(
						String.format("@NotNull method must not return null"));
			}
			return visibilityInvisibleUnchanged;
        }

        if (settings.isIndexOnly() || !settings.isShowSkipped())
        {
            if (status==StatusCode.SKIPPED)
            {
                Visibility visibilityInvisibleUnchanged = Visibility.invisible_unchanged;
				if (visibilityInvisibleUnchanged == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleUnchanged;
            }
            if (state == WorktreeState.SKIPPED)
            {
                Visibility visibilityInvisibleUnchanged = Visibility.invisible_unchanged;
				if (visibilityInvisibleUnchanged == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleUnchanged;
            }
        }

        if (settings.isIndexOnly())
        {
            // Reached in index-only mode once the rules above have passed: an entry with an index
            // change, or with no index state at all, is visible, and one unchanged in the index is
            // hidden as modified.
            Visibility visibilityIndexOnly = kind!=IndexState.UNCHANGED ? Visibility.visible : Visibility.invisible_modified;
			if (visibilityIndexOnly == null) {
				throw new IllegalStateException(
						String.format("@NotNull method must not return null"));
			}
			return visibilityIndexOnly;
        }

        // Hiding staged entries spares those added to the index; others with an index change but
        // an unchanged status or worktree are hidden as modified. For example an index MODIFIED
        // entry with an unchanged worktree is hidden, while an index ADDED one goes on.
        if ((settings.isHideStaged() || !settings.isShowStaged()) && kind != IndexState.ADDED)
        {
            boolean staged = kind!=IndexState.UNCHANGED;
            boolean unchanged = StatusCode.isUnchanged(status) || WorktreeState.isUnchanged(state, true);

            if (staged && unchanged)
            {
                Visibility visibilityInvisibleModified = Visibility.invisible_modified;
				if (visibilityInvisibleModified == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleModified;
            }
        }

        // entries of another root than the given node are hidden
        if (node!=null && !settings.isShowAllRoots() && entry.getRoot() != node.getRoot())
        {
            // Ignored entries of another root are hidden as ignored, index-unchanged ones as
            // unchanged and all others as modified; with a null node or all roots shown this rule
            // is skipped.
            if (status==StatusCode.IGNORED)
            {
                Visibility visibilityInvisibleIgnored = Visibility.invisible_ignored;
				if (visibilityInvisibleIgnored == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityInvisibleIgnored;
            }

            Visibility visibilityOtherRoot;
            if (kind == IndexState.UNCHANGED)
            {
                visibilityOtherRoot = Visibility.invisible_unchanged;
				if (visibilityOtherRoot == null) {
					throw new IllegalStateException(
							String.format("@NotNull method must not return null"));
				}
				return visibilityOtherRoot;
            }

            visibilityOtherRoot = Visibility.invisible_modified;
			if (visibilityOtherRoot == null) {
				throw new IllegalStateException(
						String.format("@NotNull method must not return null"));
			}
			return visibilityOtherRoot;
        }

        // Default when no rule above applied.
        Visibility visibilityVisible = Visibility.visible;
		if (visibilityVisible == null) {
			throw new IllegalStateException(
					String.format("@NotNull method must not return null"));
		}
		return visibilityVisible;
    }

    protected boolean isStateShown(@NotNull StateChange state)
    {
		// A null state is rejected with IllegalArgumentException before any switch is read.
		if (state == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		ChangeState kind = state.getState();

        if (kind==ChangeState.UNVERSIONED)
            return settings.isShowUnversioned();

        if (kind==ChangeState.IGNORED)
            return settings.isShowIgnored();

        if (kind==ChangeState.SKIPPED)
            return settings.isShowSkipped();

        // States other than unversioned, ignored and skipped, such as versioned or missing, are
        // always shown.
        return true;
    }

    @Override
    protected final boolean isVisible(@NotNull NodePayload node)
    {
        // Every node passed here must be a StateChange; any other payload fails the cast.
        return isStateShown((StateChange)node);
    }

    @Override
    @NotNull
    protected final Visibility getVisibility(ListEntry entry, NodePayload node)
    {
        // Entries must be FileEntry; the node is passed through for the other-root check.
        Visibility visibility = visibilityFor((FileEntry)entry, node);
        if(visibility == null)
            throw new IllegalStateException("@NotNull method must not return null");
        return visibility;
    }
}
