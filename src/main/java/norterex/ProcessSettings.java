package norterex;

import java.util.concurrent.Executor;

// The application's asynchronous task queue: runs tasks (and process stream pumps) off the UI thread.
public interface ProcessSettings extends Executor {

    default void add(Runnable task) {
        execute(task);
    }
}
