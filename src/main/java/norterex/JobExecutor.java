package norterex;

import org.jetbrains.annotations.NotNull;

// Tells its listeners when remote states should be checked again from scratch (e.g. the user is back in the application).
public interface JobExecutor {

    void addListener(@NotNull Runnable listener);
}
