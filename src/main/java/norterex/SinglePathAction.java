package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file action on the path of one item (e.g. rename), run in a background session on the item's repository;
// the errors it reports are shown afterwards.
public abstract class SinglePathAction implements ToolCommand {
    protected static final NamedLogger LOG = LoggerFactory.getLogger("norterex.fileaction");

    private final ToolItem model;

    protected SinglePathAction(@NotNull ToolItem model) {
        this.model = model;
    }

    protected abstract void processPath(RepoPath path, ClientSession clientSession, ToolContextArg toolContext, FileChangeNotifier listener,
                                        ProgressListener progressListener, CancellationToken cancellationToken) throws ApiException3;

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        List<String> errors = new ArrayList<>();
        ToolContextArg context = new BackgroundToolContext(progress::setText, errors::add);
        // the view picks the changes up with its next refresh
        FileChangeNotifier changes = (path, access, recursive) -> {
        };
        try (ClientSession session = new ClientSession(model.getEntry(), ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
            processPath(model.getPath(), session, context, changes, progress, cancellation);
        } catch (ApiException3 e) {
            errors.add(e.getMessage());
        } catch (java.io.UncheckedIOException e) {  // the repository is gone (deleted or moved outside)
            errors.add(e.getMessage() + "\n" + e.getCause().getMessage());
        }
        return errors.isEmpty() ? null : window -> Dialogs.showError("Error", String.join("\n", errors), null, true, window);
    }
}
