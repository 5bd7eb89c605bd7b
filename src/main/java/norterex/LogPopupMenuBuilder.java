/*
 * Builds the log's popup menu for a LogActionRegistry, which creates a new builder on each
 * createPopupMenu call. populateMenu adds a fixed sequence of keys, then the drop target's items
 * for the given list when there is one, then the PopupHelper's items for the list and the model
 * root. dispose releases that helper.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LogPopupMenuBuilder extends PopupMenuBase {
	private final PopupHelper popupHelper;
	final LogModel popupContext;
	final CommandSource popupOptions;
	final LogActionRegistry owner;

	LogPopupMenuBuilder(LogActionRegistry owner, LogModel popupContext, CommandSource popupOptions) {
		super();
		this.owner = owner;
		this.popupContext = popupContext;
		this.popupOptions = popupOptions;
		// The helper is given a null repository path whatever the file-log-path flag says, unlike
		// the one in LogContextMenu.
		this.popupHelper = new PopupHelper(popupContext, owner.logContext.getFileSystem(), popupOptions, owner
				.logContext.getRowSource(), null);
	}

	@Override
	public void populateMenu(@Nullable List list, @NotNull MenuSink menu) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		} else {
			menu.addKey(ViewActions.checkout);
			menu.addKey(ViewActions.stashSave);
			menu.addKey(ViewActions.stashApply);
			menu.addKey(ViewActions.revealCommit);
			menu.addKey(ViewActions.revealCommitWithHead);
			menu.addKey(ViewActions.revealCommitExtend);
			menu.addKey(ViewActions.merge);
			menu.addKey(ViewActions.rebaseHeadTo);
			menu.addSeparator();
			// With a null list, the drop target's items and their separator are skipped, but the
			// helper still receives the null list.
			if (list != null) {
				this.owner.commandHost.populate(list, menu, this.owner.getKeys());
				menu.addSeparator();
			}

			menu.addKey(ViewActions.pull);
			menu.addKey(ViewActions.pushBranches);
			menu.addKey(ViewActions.pushTo);
			menu.addKey(ViewActions.pushToGerrit);
			menu.addKey(ViewActions.reviewPullRequestCreate);
			menu.addSeparator();
			menu.addKey(ViewActions.diffSection);
			menu.addKey(ViewActions.branchDelete);
			menu.addKey(ViewActions.stashDrop);
			menu.addSeparator();
			menu.addKey(ViewActions.branchSetTracking);
			menu.addKey(ViewActions.branchResetTracking);
			menu.addSeparator();
			menu.addKey(ViewActions.copyName);
			menu.addSeparator();
			this.popupHelper.addItems(list, this.popupContext.getRoot(false), menu);
		}
	}

	@Override
	public void dispose() {
		this.popupHelper.dispose();
	}
}
