package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

// Reads the output of a started process and turns it into the result.
public interface ProcessCallback {

    Object process(@NotNull InputStream stdout, @NotNull InputStream stderr);
}
