package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Git operation on repository files run in the background; the files it changes are refreshed afterwards.
public interface ToolTask {
    // the files (java.io.File) whose state the operation changes
    @NotNull
    Set getFiles();

    @Nullable
    EdtTask run(@NotNull Object session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3;
}
