/*
 * Reads an hgrc-style file into a two-level map of section to key to value. load hands one Values
 * object down a recursive parse that follows %include lines into other files. Because every file
 * writes into that shared map, a later line or included file overwrites an earlier value for the
 * same section and key.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Mercurial configuration file (hgrc, INI format with %include).
public final class HgConfigFile {

    // The parsed values by section and key.
    public static final class Values {
        /**
         * Keys that appear before any section header are stored under the empty section name,
         * because parsing starts with section "".
         */
        private final Map<String, Map<String, String>> sections = new HashMap<>();

        @Nullable
        public String getValue(@NotNull String section, @NotNull String key) {
            Map<String, String> values = sections.get(section);
            return values != null ? values.get(key) : null;
        }

        void put(String section, String key, String value) {
            sections.computeIfAbsent(section, s -> new HashMap<>()).put(key, value);
        }
    }

    private final File file;

    public HgConfigFile(@NotNull File file, @NotNull ProcessSettings taskQueue) {
        this.file = file;
    }

    // Parses the file; values already in base (may be null) are kept unless overridden.
    @NotNull
    public Values load(@Nullable Values base) throws ListingException {
        // A non-null base is filled in place and returned; it is not copied.
        Values values = base != null ? base : new Values();
        parse(file, values, 0);
        return values;
    }

    private static void parse(File file, Values values, int depth) throws ListingException {
        // Missing or non-regular files are skipped without an error. The depth limit ends include
        // chains deeper than ten levels, such as a file that includes itself.
        if (!file.isFile() || depth > 10) {
            return;
        }
        String section = "";
        String lastKey = null;
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                // A whitespace-led line right after a key continues that key's value: "a = x"
                // followed by "  y" gives "x\ny". After a section header lastKey is null, so such
                // a line is trimmed and read as an ordinary key line instead.
                if (Character.isWhitespace(line.charAt(0)) && lastKey != null && !line.trim().isEmpty()) {
                    values.put(section, lastKey, values.getValue(section, lastKey) + "\n" + line.trim());
                    continue;
                }
                line = line.trim();
                if (line.startsWith("%include ")) {
                    // A leading ~ becomes the home directory, with its backslashes doubled because
                    // replaceFirst treats backslashes in the replacement as escapes. A relative
                    // path is resolved against the directory of the including file.
                    File included = new File(line.substring(9).trim().replaceFirst("^~", System.getProperty("user.home").replace("\\", "\\\\")));
                    parse(included.isAbsolute() ? included : new File(file.getParentFile(), included.getPath()), values, depth + 1);
                } else if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                    lastKey = null;
                } else {
                    int eq = line.indexOf('=');
                    // eq > 0 skips lines that have no '=' and lines whose key would be empty, such
                    // as "=x".
                    if (eq > 0) {
                        lastKey = line.substring(0, eq).trim();
                        values.put(section, lastKey, line.substring(eq + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            // A read error becomes a ListingException that names the file and carries the
            // underlying message.
            throw new ListingException("Could not read " + file + ": " + e.getMessage(), e);
        }
    }
}
