package norterex;

import java.util.Map;

// Adjusts the environment variables of a process before it is started.
@FunctionalInterface
public interface EnvConsumer {

    void consume(Map<String, String> env);
}
