package norterex;

import org.jetbrains.annotations.NotNull;

// The menu bar of the log windows: a log installs it with its actions and refreshes its Tools menu when it opens. It
// holds the log's own actions that its context menus and tool bar do not show, grouped and labelled as the main
// window's menus (MainMenus) have them; the actions the main menus do not define get their names here.
public final class Shortcuts {
    private final MenuTree menuBar = new MenuTree();
    @NotNull
    private final ShortcutRegistry registry;

    public Shortcuts(@NotNull ShortcutRegistry registry) {
        this.registry = registry;
        MenuStructure file = new MenuStructure(MenuTitles.getFileTitle());
        file.addAction(ViewActions.clearOutput).addSeparator().addAction(ViewActions.customize);
        MenuStructure view = new MenuStructure(MenuTitles.getViewTitle());
        view.addAction(ViewActions.openWorkingTree);  // named after its id, as the log names it
        addItem(view, ViewActions.groupBranchCommitTogether, "Group Commits by Branch");
        MenuStructure bisect = new MenuStructure(BisectTexts.getTitle());
        bisect.addAction(Actions.bisectStart).addAction(Actions.bisectGood).addAction(Actions.bisectBad).addAction(Actions.bisectExit);
        MenuStructure local = new MenuStructure(MenuTitles.getIndexTitle());
        local.addSubMenu(bisect);
        MenuStructure review = new MenuStructure(MenuTitles.getPullRequestTitle());
        addItem(review, ViewActions.reviewCommentCreate, LabelUtil.withEllipsis("Add Comment"));
        addItem(review, ViewActions.previewCommentNext, "Next Comment");
        addItem(review, ViewActions.previewCommentPrevious, "Previous Comment");
        review.addSeparator();
        addItem(review, ViewActions.reviewShowClosedPullRequests, "Show Closed Pull Requests");
        review.addSeparator();
        review.addAction(ViewActions.reviewConfigure);
        addItem(review, ViewActions.reviewDumpDatabase, "Dump Database");
        MenuStructure window = new MenuStructure(MenuTitles.getWindowTitle());
        window.addAction(ViewActions.windowMaximizeRestore).addAction(ViewActions.windowHideView).addSeparator();
        addItem(window, ViewActions.windowRefs, "Branches");
        addItem(window, ViewActions.windowCommits, "Commits");
        addItem(window, ViewActions.windowDetails, Panels.details());
        window.addAction(ViewActions.windowFiles);
        addItem(window, ViewActions.windowComments, "Comments");
        window.addAction(ViewActions.windowOutput);
        addItem(window, ViewActions.windowPreview, "Changes");
        window.addSeparator().addAction(ViewActions.windowLayoutSetMain).addAction(ViewActions.windowLayoutSetReview);
        for (MenuStructure menu : new MenuStructure[]{file, view, local, review, window}) {
            menuBar.add(menu);
        }
    }

    public synchronized void add(@NotNull ActionLookup lookup, @NotNull ToolsMenu tools, @NotNull Tab tab) {
        menuBar.install(lookup, null, ((TabBase) tab).getControl().getShell());
        tools.refresh();
    }

    private void addItem(@NotNull MenuStructure menu, @NotNull ActionKey key, @NotNull String title) {
        registry.register(key, title);
        menu.addAction(key);
    }
}
