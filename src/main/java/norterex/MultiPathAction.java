package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file action on the paths of several items (e.g. stage), run in one background session per repository;
// the errors it reports are shown afterwards.
public abstract class MultiPathAction implements ToolCommand {
    protected static final NamedLogger LOG = LoggerFactory.getLogger("norterex.fileaction");

    private final Collection items;

    protected MultiPathAction(@NotNull Collection items) {
        this.items = items;
    }

    protected abstract void processPaths(List paths, ClientSession clientSession, ToolContextArg toolContext, FileChangeNotifier listener,
                                         ProgressListener progressListener, CancellationToken cancellationToken) throws ApiException3;

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        Map<ProjectEntry2, List<RepoPath>> byRepository = new LinkedHashMap<>();
        for (Object item : items) {
            ToolItem toolItem = (ToolItem) item;
            byRepository.computeIfAbsent(toolItem.getEntry(), entry -> new ArrayList<>()).add(toolItem.getPath());
        }
        List<String> errors = new ArrayList<>();
        ToolContextArg context = new BackgroundToolContext(progress::setText, errors::add);
        // the view picks the changes up with its next refresh
        FileChangeNotifier changes = (path, access, recursive) -> {
        };
        for (Map.Entry<ProjectEntry2, List<RepoPath>> entry : byRepository.entrySet()) {
            try (ClientSession session = new ClientSession(entry.getKey(), ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                processPaths(entry.getValue(), session, context, changes, progress, cancellation);
            } catch (ApiException3 e) {
                errors.add(e.getDetails() != null ? e.getMessage() + "\n" + e.getDetails() : e.getMessage());  // with its reason
            } catch (java.io.UncheckedIOException e) {  // the repository is gone (deleted or moved outside)
                errors.add(e.getMessage() + "\n" + e.getCause().getMessage());
            }
        }
        return errors.isEmpty() ? null : window -> Dialogs.showError("Error", String.join("\n", errors), null, true, window);
    }
}
