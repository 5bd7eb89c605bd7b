/*
 * Fills the commit log's context menu for the current selection and disposes what it created once
 * the menu is closed. populateContextMenu collects the selected commits and keeps those with an
 * id. For each one it builds a list of the commit's branch refs followed by a label for its id.
 * When exactly one such commit exists, it adds working-tree operations and the drop target's
 * actions for that commit. Fixed keys and items from the push, delete, stash, tag and remote
 * builders follow, and the popup helper adds items for the ref lists last. disposeContextMenu
 * disposes the collected working-tree entries and the helper.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogContextMenu implements ContextMenuHandler2 {
	/**
	 * Filled by the LogOperation calls in populateContextMenu and emptied in disposeContextMenu.
	 */
	private final List menuItems;
	private final ActionLookup selectionSource;
	private final CommandSource options;
	private final LogContext menuSettings;
	private final LogGraphLoader actionProvider;
	private final LogModel context;
	private final RefDropTarget contextHost;
	private final PopupHelper menuHelper;

	public LogContextMenu(LogModel context, RefDropTarget contextHost, ActionLookup selectionSource,
			CommandSource options, LogContext menuSettings, LogGraphLoader actionProvider) {
		this.menuItems = new ArrayList();
		this.context = context;
		this.contextHost = contextHost;
		this.selectionSource = selectionSource;
		this.options = options;
		this.menuSettings = menuSettings;
		this.actionProvider = actionProvider;
		// The helper gets a repository path only when the file-log-path flag is on, and then the
		// repository must be a LogState or the cast throws ClassCastException; otherwise the
		// helper gets null.
		RepoPath path =
				LogActionRegistry.isFileLogPathEnabled() ? ((LogState) actionProvider.getRepository()).getRepoPath()
						: null;
		this.menuHelper = new PopupHelper(context, menuSettings.getFileSystem(), options, menuSettings.getRowSource(),
				path);
	}

	@Override
	public void populateContextMenu(@NotNull Menu menu, @Nullable Point point) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else {
			MenuSink menuSink = new MenuSink(menu, this.selectionSource);
			List list = this.context.collect(false, true, true);
			Set refSets = new HashSet();
			List commitsWithId = new ArrayList();
			// Commits without an id are dropped from both lists. A commit on branches a and b with
			// id X yields the list [ref a, ref b, label X], with refs first and the id label last.
			for (Object o : list) {
				CommitItem commitItem = (CommitItem) o;
				GitObjectId commitId = commitItem.getCommitId();
				if (commitId != null) {
					commitsWithId.add(commitItem);
					List refNames = new ArrayList();
					for (Object value : commitItem.getBranchItems()) {
						BranchItem branch = (BranchItem) value;
						refNames.add(branch.getRef());
					}

					refNames.add(new RefLabelImpl(commitId));
					refSets.add(refNames);
				}
			}

			// Single-commit items need exactly one selected commit with an id. With two such
			// commits, or none, commitItem is null, and the working-tree items, leading actions
			// and trailing host actions are all skipped.
			CommitItem commitItem = commitsWithId.size() == 1 ? (CommitItem) commitsWithId.get(0) : null;
			if (commitItem != null) {
				if (this.context.isWorkingTree()) {
					GitObjectId commitId = commitItem.getCommitId();
					WorkingTreeState treeState = PlatformLookup.findShell(this.context.getRoot(true));
					// Working-tree operations appear only when a shell state is found for the root
					// and it is either unlocked or the commit is the head.
					if (commitId != null && treeState != null && (!treeState.isLocked() || commitItem.isHead())) {
						// These calls receive menuItems, which disposeContextMenu later walks to
						// dispose each entry.
						menuSink.addItem(LogOperation.forCommit(commitId, this.context, this.options, this.menuItems));
						menuSink.addItem(LogOperation.forCommitAll(commitId, this.context, this.options,
								this.menuItems));
					}
				}

				List leadingActions = this.contextHost.getLeadingActions(commitItem);
				// The host may return null for leading actions, and then nothing is added.
				if (leadingActions != null) {
					for (Object value : leadingActions) {
						MenuBuilder builder = (MenuBuilder) value;
						menuSink.addItem(builder);
					}
				}
			}

			// Fixed keys, resolved through the selection lookup and grouped by separators.
			menuSink.addKey(ViewActions.revealCommit);
			menuSink.addSeparator();
			menuSink.addKey(ViewActions.stashApply);
			menuSink.addSeparator();
			menuSink.addKey(ViewActions.stashDrop);
			menuSink.addSeparator();
			menuSink.addKey(ViewActions.checkout);
			menuSink.addKey(ViewActions.branchAdd);
			menuSink.addKey(ViewActions.branchAddTag);
			menuSink.addSeparator();
			menuSink.addKey(ViewActions.viewSetAnchorCommit);
			menuSink.addSeparator();
			menuSink.addKey(ViewActions.merge);
			menuSink.addKey(ViewActions.cherryPick);
			menuSink.addKey(ViewActions.revert);
			menuSink.addKey(ViewActions.rebaseHeadTo);
			menuSink.addKey(ViewActions.rebaseToHead);
			menuSink.addKey(ViewActions.rebaseInteractive);
			menuSink.addKey(ViewActions.reset);
			menuSink.addSeparator();
			// These builders receive the click point and add their own items.
			PushAction.invoke(point, this.context, menuSink, this.selectionSource);
			PushToAction.invoke(point, this.context, menuSink, this.selectionSource);
			menuSink.addSeparator();
			DeleteBranchAction.openDeleteBranch(point, this.context, menuSink, this.selectionSource);
			menuSink.addSeparator();
			menuSink.addKey(ViewActions.copyMessage);
			menuSink.addKey(ViewActions.copySha);
			menuSink.addKey(ViewActions.gotoChildrenCommit);
			menuSink.addKey(ViewActions.gotoParentsCommit);
			menuSink.addSeparator();
			StashMenuBuilder.addItems(point, this.context, menuSink.getLookup(), this.contextHost, this.menuSettings
					.getCommitCache());
			TagMenuBuilder.addItems(point, this.context, menuSink.getLookup(), this.contextHost, this.menuSettings
					.getCommitCache());
			menuSink.addSeparator();
			RemoteMenuBuilder.addItems(point, this.context, menuSink.getLookup(), this.contextHost, this.menuSettings
					.getCommitCache(), this.options.getCertificates());
			menuSink.addSeparator();
			if (commitItem != null) {
				for (Object o : this.contextHost.getActions(commitItem)) {
					MenuBuilder builder = (MenuBuilder) o;
					menuSink.addItem(builder);
				}
			}

			menuSink.addSeparator();
			ConnectionSettings root = this.context.getRoot(false);
			// The helper gets the ref lists of every selected commit with an id, not only the
			// single commit.
			this.menuHelper.addItems(refSets, root, menuSink);
			menuSink.getLookup().flush();
		}
	}

	@Override
	public void disposeContextMenu(@NotNull Menu menu) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else {
			// Each entry is disposed and then the list is cleared, so the next close does not
			// dispose the same entries again.
			for (Object value : this.menuItems) {
				MenuEntry entry = (MenuEntry) value;
				entry.dispose();
			}

			this.menuItems.clear();
			this.menuHelper.dispose();
		}
	}
}
