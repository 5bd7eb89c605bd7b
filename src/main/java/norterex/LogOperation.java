package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Bisect actions of a log window (git bisect start / good / bad / reset) on the log's repository: Start applies
// while no bisect is in progress, the others while one is (see BisectActions for the repositories view).
final class LogOperation extends MenuBuilder {
    private final LogModel model;
    private final CommandSource commands;
    private final String subcommand;
    private final boolean whileBisecting;

    private LogOperation(@NotNull LogModel model, @NotNull CommandSource commands, @NotNull String label,
                         @NotNull String subcommand, boolean whileBisecting) {
        super(label);
        this.model = model;
        this.commands = commands;
        this.subcommand = subcommand;
        this.whileBisecting = whileBisecting;
        model.addListener((ContextListener) this::refreshState);
    }

    @NotNull
    static MenuBuilder rootOperation(@NotNull LogModel model, @NotNull CommandSource commands) {
        return new LogOperation(model, commands, BisectTexts.getStartLabel(), "start", false);
    }

    @NotNull
    static MenuBuilder branchOperation(@NotNull LogModel model, @NotNull CommandSource commands) {
        return new LogOperation(model, commands, BisectTexts.getGoodLabel(), "good", true);
    }

    @NotNull
    static MenuBuilder commitOperation(@NotNull LogModel model, @NotNull CommandSource commands) {
        return new LogOperation(model, commands, BisectTexts.getBadLabel(), "bad", true);
    }

    @NotNull
    static MenuBuilder logOperation(@NotNull LogModel model, @NotNull CommandSource commands) {
        return new LogOperation(model, commands, BisectTexts.getExitLabel(), "reset", true);
    }

    // the Bisect items for a commit of the log's menu: their form is not known, and PlatformLookup knows no working
    // tree state to show them for, so there are none
    @Nullable
    static MenuBuilder forCommit(@NotNull GitObjectId commitId, @NotNull LogModel model, @NotNull CommandSource commands,
                                 @NotNull List menuItems) {
        return null;
    }

    @Nullable
    static MenuBuilder forCommitAll(@NotNull GitObjectId commitId, @NotNull LogModel model, @NotNull CommandSource commands,
                                    @NotNull List menuItems) {
        return null;
    }

    @Override
    protected boolean canRun() {
        ConnectionSettings root = model.getRoot(false);
        return root != null && model.isWorkingTree() && BisectActions.isBisecting(root.getFile()) == whileBisecting;
    }

    @Override
    protected void perform() {
        File workTree = model.getRoot(true).getFile();
        BisectActions.runBisect(subcommand, workTree, commands.getRunner(), commands.getCertificates());
    }
}
