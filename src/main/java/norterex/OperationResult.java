package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where a file operation reports to: its output goes to the log's text sink; when finished, an error is shown to the user.
public final class OperationResult {
    private final OperationInfo info;
    private final TextSink output;
    private final ToolContextArg target;

    public OperationResult(@NotNull OperationInfo info, @NotNull TextSink output) {
        this.info = info;
        this.output = output;
        this.target = new OutputContext();
    }

    // the context the operation runs with: its log lines and errors go to the output
    @NotNull
    public ToolContextArg getTarget() {
        return target;
    }

    // null when the operation succeeded; otherwise the UI task showing the error
    @Nullable
    public EdtTask finish(@Nullable String errorMessage, @Nullable ApiException3 failure) {
        if (errorMessage == null) {
            return null;
        }
        output.setText(info.getTitle() + " failed: " + errorMessage);
        String details = failure != null ? failure.getDetails() : null;
        return window -> Dialogs.showAsyncWarning(info.getTitle(), errorMessage, details, false, window);
    }

    private final class OutputContext implements ToolContextArg, FetchMode {
        @Override
        public void log(@NotNull String message) {
            output.setText(message);
        }

        @Override
        @NotNull
        public FetchMode getFetchMode() {
            return this;
        }

        @Override
        public void addError(@NotNull String error) {
            output.setText(error);
        }

        @Override
        public void onFileList(@Nullable File file, @NotNull List list) {
            output.setText(file != null ? file.getPath() + ": " + list.size() + " files" : list.size() + " files");
        }

        @Override
        public void onMessage(@NotNull String s) {
            output.setText(s);
        }

        @Override
        public void onFinished() {
            output.setText(info.getTitle() + " finished.");
        }

        @Override
        public void onInfo(@NotNull String s) {
            output.setText(s);
        }

        @Override
        public void onError(@NotNull String s) {
            output.setText(s);
        }
    }
}
