/*
 * Reads one string value under HKEY_LOCAL_MACHINE by running "reg query" and scanning its output
 * for the value's line. It returns null off Windows, when the process cannot start, on
 * interruption, or on a non-zero exit.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads string values of HKEY_LOCAL_MACHINE through the "reg" command (Windows only).
public final class WindowsRegistry {

    public static boolean isAvailable() {
        return OsUtil.isWindows();
    }

    @Nullable
    public static String readValue(@NotNull String key, @NotNull String name) {
        if (!isAvailable()) {
            return null;
        }
        try {
            // Error output is merged into standard output, so the one reader drains both streams
            // before waitFor.
            final Process process = new ProcessBuilder("reg", "query", "HKLM\\" + key, "/v", name).redirectErrorStream(true).start();
            String value = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    final String trimmed = line.trim();
                    final int typePos = trimmed.indexOf("REG_");
                    if (trimmed.startsWith(name) && typePos > 0) {
                        final int valuePos = trimmed.indexOf(' ', typePos);
                        // With "InstallDir    REG_SZ    C:\Tools", the first space after "REG_"
                        // starts the value, which trims to "C:\Tools"; a type with nothing after
                        // it gives "". A later matching line overwrites an earlier one.
                        value = valuePos > 0 ? trimmed.substring(valuePos).trim() : "";
                    }
                }
            }
            // A non-zero exit, such as for a missing key, gives null even when a line matched.
            return process.waitFor() == 0 ? value : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
