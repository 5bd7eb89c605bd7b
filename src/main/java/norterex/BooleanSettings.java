/*
 * Keeps boolean flags by name in a TreeMap, so writeSettings puts them out sorted by key, and
 * every method is synchronized on the instance. readSettings adds or overwrites each key the
 * reader has, with false as the default, and keeps keys the reader lacks.
 */
package norterex;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

// Named boolean flags, e.g. "do not ask again" answers of confirmations.
public final class BooleanSettings implements Storable, OptionStore {

    private final Map<String, Boolean> values = new TreeMap<>();

    public synchronized boolean getBoolean(@NotNull String key, boolean defaultValue) {
        Boolean value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void setBoolean(@NotNull String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public synchronized void writeSettings(@NotNull PropWriter writer) {
        for (Map.Entry<String, Boolean> entry : values.entrySet()) {
            writer.putBoolean(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public synchronized void readSettings(@NotNull PropReader reader) {
        for (String key : reader.getKeys()) {
            values.put(key, reader.getBoolean(key, false));
        }
    }
}
