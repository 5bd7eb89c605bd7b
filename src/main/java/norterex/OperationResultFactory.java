package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the result handler of an operation; null when the operation is not to run (e.g. the target is gone).
public interface OperationResultFactory {
    @Nullable
    OperationResult createHandler(@NotNull OperationInfo info);
}
