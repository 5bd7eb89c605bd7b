package norterex;

import org.jetbrains.annotations.NotNull;

// What the actions of a view run in: the window context for their dialogs and the runner for their Git commands.
public interface ActionOwner {
    @NotNull
    CertificateStore getContext();

    @NotNull
    TaskRunner getRunner();

    // the Output view the actions' commands write to; null for a window without one
    @org.jetbrains.annotations.Nullable
    default OutputView getOutput() {
        return null;
    }

    // the context the actions' dialogs and operations belong to (the window)
    @NotNull
    default ActionContext getActionContext() {
        return getContext();
    }

    // the help scope of the window the actions belong to (e.g. "log"); empty for a window without one
    @NotNull
    default String getScope() {
        return "";
    }

    // The queue running repository operations for the actions: each runs through getRunner() in a background
    // session on its repository, the operation's errors are shown in the window afterwards.
    @NotNull
    default OperationQueue getOperationQueue() {
        return (operation, description) -> getRunner().runTask(description.getTitle(), description.getTitle(), (progress, cancellation) -> {  // run() wrote a second section
            java.util.List<String> errors = new java.util.ArrayList<>();
            // the operation's output (e.g. the commit made, a hook's output) and errors also go to the Output view
            OutputHandle out = getOutput() != null ? getOutput().open(new OutputKey(description.getTitle())) : null;
            FetchMode mode = out == null ? FetchMode.BACKGROUND
                : new OperationResult(new OperationInfo(description.getTitle()), text -> out.append(String.valueOf(text))).getTarget().getFetchMode();
            ToolContextArg context = new ToolContextArg() {
                @Override
                public void log(@NotNull String message) {
                    progress.setText(message);
                    mode.onMessage(message);
                }

                @NotNull
                @Override
                public FetchMode getFetchMode() {
                    return mode;
                }

                @Override
                public void addError(@NotNull String error) {
                    errors.add(error);
                    mode.onError(error);
                }
            };
            ProjectEntry2 repository = operation.getRepository();
            EdtTask result;
            try (ClientSession session = new ClientSession(repository, ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                result = operation.perform(new FileToolItem(repository, RepoPath.ROOT), session, context, new ToolListenerArg() {
                }, progress, cancellation);
            } catch (ApiException3 ex) {
                context.addError((ex.getMessage() != null ? ex.getMessage() : ex.toString()) + (ex.getDetails() != null ? "\n" + ex.getDetails() : ""));  // with its details (a hint what to do, the reason)
                result = null;
            }
            if (errors.isEmpty()) {
                if (out != null && out.getText().isEmpty()) {
                    out.append(description.getTitle() + " done.");
                }
                return result;
            }
            EdtTask finish = result;
            return window -> {
                if (finish != null) {
                    finish.runInEdt(window);
                }
                Dialogs.showError(description.getTitle(), String.join("\n", errors), null, true, window);
            };
        });
    }
}
