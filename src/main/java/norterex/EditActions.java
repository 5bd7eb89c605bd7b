package norterex;

import org.jetbrains.annotations.NotNull;

// The edit actions of a compare window: undo, redo, the clipboard and find.
public final class EditActions {
    public static final ActionKey undo = ActionKey.create("edit-undo");
    public static final ActionKey redo = ActionKey.create("edit-redo");
    public static final ActionKey cut = ActionKey.create("edit-cut");
    public static final ActionKey copy = CompareActions.copy;
    public static final ActionKey paste = ActionKey.create("edit-paste");
    public static final ActionKey find = CompareActions.find;

    // select all, find next/previous and, for a writable view, taking both sides' blocks
    public static void register(@NotNull ViewContext view, boolean writable, @NotNull DialogOwner dialogOwner,
                                @NotNull CertificateStore window, @NotNull ChainedActionLookup lookup, @NotNull ActionDecorator decorator) {
        lookup.registerConfigured(CompareActions.selectAll, new SelectAllAction(view), decorator);
        lookup.registerConfigured(CompareActions.findNext, new FindNextAction(view), decorator);
        lookup.registerConfigured(CompareActions.findPrevious, new FindPreviousAction(view), decorator);
        CompareActions.registerActions(view, writable, DiffModel.EMPTY, window, lookup, decorator);
    }
}
