package norterex;

// Runs background commands for a wizard or dialog (see SearchProgress).
public interface TaskRunner extends TaskStarter {

    // runs the command in the background, without a progress title
    default void submit(@org.jetbrains.annotations.NotNull ToolCommand command) {
        runTask("", "", command);
    }

    // runs the command in the background, showing the operation's title and description
    default void run(@org.jetbrains.annotations.NotNull ToolCommand command, @org.jetbrains.annotations.NotNull Operation operation) {
        String description = operation.getDescription();
        runTask(operation.getTitle(), description != null ? description : operation.getTitle(), command);
    }

    // runs the file operation in a background session on the repository of its files (ToolItems); the operation's
    // refresh requests are left to the repository's own file watching, this runner shows no files
    default void run(@org.jetbrains.annotations.NotNull FileSetOperation fileOperation, @org.jetbrains.annotations.NotNull Operation operation) {
        run((progress, token) -> {
            java.util.List paths = fileOperation.getPaths();
            if (paths.isEmpty()) {
                return null;
            }
            java.util.List<String> errors = new java.util.ArrayList<>();
            ToolContextArg context = new BackgroundToolContext(progress::setText, errors::add);
            java.util.Map<java.io.File, ProjectEntry2> repositories = new java.util.LinkedHashMap<>();
            for (Object path : paths) {  // a submodule's files (listed in its parent's view) in it
                repositories.putIfAbsent(((ToolItem) path).getRepo(), ((ToolItem) path).getEntry());
            }
            EdtTask failure = null;  // the first repository's, shown once the others ran too
            for (java.util.Map.Entry<java.io.File, ProjectEntry2> repository : repositories.entrySet()) {
                try (ClientSession session = new ClientSession(repository.getValue(), ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                    fileOperation.run(repository.getKey(), session, context, (files, access, full) -> {
                    }, progress, token);
                } catch (ApiException3 e) {
                    failure = failure != null ? failure : window -> ErrorReporter2.report(e, false, window);
                } catch (java.io.UncheckedIOException e) {  // the repository is gone (deleted or moved outside)
                    failure = failure != null ? failure : window -> Dialogs.showError(operation.getTitle(), e.getMessage() + "\n" + e.getCause().getMessage(), null, true, window);
                } catch (RuntimeException e) {  // JGit's unchecked errors too (unstaging d/x beside a staged file d)
                    failure = failure != null ? failure : window -> ErrorReporter2.report(new ApiException3(e), false, window);
                }
            }
            return failure != null ? failure : errors.isEmpty() ? null : window -> Dialogs.showError(operation.getTitle(), String.join("\n", errors), null, true, window);
        }, operation);
    }

    // runs the task's background part with sessions opened for it; a failure is reported in the window afterwards
    default void run(@org.jetbrains.annotations.NotNull TaskBody task) {
        runTask("", "", (progress, token) -> {
            try {
                return task.run(new RefreshOptions2(), progress, token, new CertificateStore(null));
            } catch (ApiException3 e) {
                return window -> ErrorReporter2.report(e, false, window);
            }
        });
    }
}
