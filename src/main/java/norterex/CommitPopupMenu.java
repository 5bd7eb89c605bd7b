/*
 * Fills the popup menu for a commit. build writes action keys into a MenuSink in display order, in
 * six groups split by separators, and relabels one entry right after adding it. MainMenus creates
 * it through createCommitPopup, and the ActionLookup goes to the superclass.
 */
package norterex;

class CommitPopupMenu extends PopupMenuHandler {
    final MainMenus menus;

    CommitPopupMenu(MainMenus menus, ActionLookup actionLookup) {
        super(actionLookup);
        this.menus = menus;
    }

    @Override
    protected void build(MenuSink menuSink) {
        menuSink.addAction(Actions.log);
        menuSink.addSeparator();
        menuSink.addAction(Actions.editCommitMessage);
        menuSink.addAction(Actions.editCommitAuthor);
        menuSink.addAction(Actions.squashCommits);
        // last() is the squashCommits item just added, so that entry is shown as Reorder Commits.
        // SWT shows the text after the tab in the shortcut column. Off macOS the ampersand is
        // doubled because SWT menu text reads a single & as a mnemonic marker, so one literal &
        // appears.
        menuSink.last().setLabel("Reorder Commits\tDrag " + (OsUtil.isMacOs() ? "&" :("&&")) + " Drop");
        menuSink.addSeparator();
        menuSink.addAction(Actions.checkout);
        menuSink.addAction(Actions.branchAdd);
        menuSink.addAction(Actions.branchAddTag);
        menuSink.addSeparator();
        menuSink.addAction(Actions.merge);
        menuSink.addAction(Actions.cherryPick);
        menuSink.addAction(Actions.revert);
        menuSink.addAction(Actions.rebaseHeadTo);
        menuSink.addAction(Actions.rebaseInteractive);
        menuSink.addAction(Actions.branchSplit);
        menuSink.addSeparator();
        menuSink.addAction(Actions.pushCommits);
        menuSink.addAction(Actions.reset);
        menuSink.addSeparator();
        menuSink.addAction(Actions.copyCommitMessage);
        menuSink.addAction(Actions.copyCommitId);
    }
}
