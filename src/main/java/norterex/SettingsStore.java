/*
 * Loads setting definitions from a tab-separated source, applies typed defaults to them and writes
 * changed values to a properties file. Only load fills the definitions, so before it the set
 * methods find nothing and save writes only the pairs from putValue. Each Setting compares its
 * value with its default for saving and with a snapshot taken in getAllSettings for table edits.
 * System property names are captured at construction and keep matching settings out of the file.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsStore implements DiffSettings {

	private static final NamedLogger log = LoggerFactory.getLogger("properties");

	/**
	 * Captured once in the constructor; properties set later are not seen by isSystemProperty.
	 */
	private final Set<String> systemPropertyNames = new HashSet<>();

	// Werte, die nur in die Datei uebertragen, aber nicht editiert werden.
	// key -> value
	private final Map<String, String> pendingValues = new HashMap<>();

	/**
	 * Filled only by readProperties; a repeated key in the input replaces the earlier definition.
	 */
	private final Map<String, Setting> settingsByKey = new HashMap<>();


	private final File file;

	public SettingsStore(File file) {
        this.file = file;

        // merke alle System-Properties
		systemPropertyNames
				.addAll(System.getProperties().stringPropertyNames());
	}

	// a store kept in memory only; save() does not write it anywhere
	public SettingsStore() {
		this(null);
	}

	public void putValue(String key, String value) {
		pendingValues.put(key, value);
	}

	// a value put with putValue (or read from the file), null if there is none
	@Nullable
	public String getValue(@NotNull String key) {
		return pendingValues.get(key);
	}

	// the stored layout of the table with the given key
	@NotNull
	public TableSettings getTableSettings(@NotNull String key) {
		return new TableSettings(this, key);
	}

	public void load() {
        // Release builds read the definitions from a classpath resource in this class's package,
        // other builds from a file under the working directory's .build folder.
        try (InputStream in = DebugFlags.isReleaseBuild()
                ? getClass().getResourceAsStream("system-properties")
				: new FileInputStream(new File(".build\\system-properties"))) {
            readProperties(in);
        } catch (FileNotFoundException expected) {
            // fehlende Datei wird ignoriert
        } catch (IOException e) {
            // Other read errors, including a malformed line, are logged and end loading;
            // definitions read before the bad line stay.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Replaces the default and recomputes the value from the setting's names, so an edit made with
     * setValue is lost and isChanged now compares with the new default.
     */
    public void setBoolean(@NotNull String key, boolean value) {

        // An unknown key is ignored in every build; a key of another type throws ApiException
        // outside release builds and is ignored in release builds.
        Setting s = settingsByKey.get(key);
        if (!(s instanceof BooleanSetting)) {
            if (s != null && !DebugFlags.isReleaseBuild()) {
                throw new ApiException();
            }
            return;
        }

		((BooleanSetting) s).applyDefault(value);
	}

	public void setInteger(@NotNull String key, int value) {

        Setting s = settingsByKey.get(key);
        if (!(s instanceof IntegerSetting)) {
            if (s != null && !DebugFlags.isReleaseBuild()) {
                throw new ApiException();
            }
            return;
        }

        IntegerSetting intSetting = (IntegerSetting) s;
        // Out-of-range values follow the same rule as a wrong type; with min 0 and max 10, a value
        // of 11 is rejected rather than clamped.
        if (value < intSetting.min || value > intSetting.max) {
            if (!DebugFlags.isReleaseBuild()) {
                throw new ApiException();
            }
            return;
        }

		intSetting.applyDefault(value);
	}

	public void setString(@NotNull String key, @NotNull String value) {

        Setting s = settingsByKey.get(key);
        if (!(s instanceof StringSetting)) {
            if (s != null && !DebugFlags.isReleaseBuild()) {
                throw new ApiException();
            }
            return;
        }

		((StringSetting) s).applyDefault(value);

	}

	public ReadOnlyList getAllSettings() {

		// Sorting by name gives a stable order; marking every setting saved makes this call the
		// baseline that anyChanged and storeTableState compare against.
		ReadOnlyList settings = new ReadOnlyList(ListUtil.sorted(
				settingsByKey.values(), Comparator.comparing(Setting::getName)));

		// mark saved
		for (Setting setting : (Iterable<Setting>) settings) {
			setting.markSaved();
		}

		return settings;
	}

	// all settings as the rows of a table (see getAllSettings)
	public TableState getTableState() {
		return new TableState(getAllSettings());
	}

	// whether the rows of the table (edited in place) changed any setting since getTableState
	public boolean storeTableState(TableState state) {
		return anyChanged(state.getRows());
	}

	public boolean anyChanged(List settings) {
		boolean changed = false;
		for (Object setting1 : settings) {
			Setting setting = (Setting) setting1;
			changed |= setting.hasChanged();
		}

		return changed;
	}

	public String toPropertyKey(String key) {
        return Settings.toPropertyKey(key);
	}

	public void save() {
		if (file == null) {
			return;
		}
		Properties props = new SortedProperties(this);

		// Wir ergaenzen die konfigurierten Properties an das, was bereits in
		// der Datei war.
        String prefix = Settings.getPrefix() + ".";

		// Pending values go in first; one whose key is the prefix, a dot and a known setting key
		// is skipped, because that setting's own entry decides it below.
		for (Map.Entry<String, String> entry : pendingValues.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

            if (key.startsWith(prefix)) {
                String settingKey = key.substring(prefix.length());
                // Settings ueberschreiben pendingValues
                if (settingsByKey.containsKey(settingKey)) {
                    continue;
                }
            }

			props.put(key, value);
		}

		// Daten aus den konfigurierten Settings.
		for (Map.Entry<String, Setting> entry : settingsByKey.entrySet()) {
			Setting setting = entry.getValue();

            String key = toPropertyKey(entry.getKey());
            // Only values differing from the default are written, and system-property settings
            // never are; otherwise the key is removed, so an unchanged setting leaves no entry.
            if (setting.isChanged() && !setting.isSystemProperty()) {
                props.put(key, setting.getStringValue());
            } else {
                props.remove(key);
            }

            // Keys for alias names other than the setting's own name are removed, so only the main
            // key carries a value.
            for (Object alias : setting.aliases) {
                String aliasKey = (String) alias;
                if (!setting.name.equals(aliasKey)) {
                    String k = toPropertyKey(aliasKey);
                    props.remove(k);
                }
			}
		}

		log.info("writing properties file "
				+ file.getAbsolutePath());
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, "Written bei "
					+ ProductInfo.getName()
					+ ". Trailing spaces might matter!");
		} catch (IOException ioe) {
			// Write errors are logged and not passed on to the caller.
			log.error(
					"error writing properties file "
							+ file.getAbsolutePath(), ioe);
		}
	}

	private void readProperties(InputStream in) throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				StandardCharsets.UTF_8));
		// Fields are tab-separated, starting with key and type. Boolean lines add default,
		// description and names (5 fields); String lines default, a comma list, description and
		// aliases (6); Integer lines default, min, max, description and names (7). Lines of any
		// other type are skipped.
		for (String line = reader.readLine(); line != null; line = reader
				.readLine()) {

			List lineParts = StringUtil.split(line, "\t",
					false);
			if (lineParts.size() < 3) {
				throw new IOException("Invalid line '" + line + "'");
			}

			// alle Zeilen beginnen mit Name und Typ
			String key = (String) lineParts.get(0);
			String type = (String) lineParts.get(1);

			// Boolean
			if ("Boolean".equals(type)) {
				if (lineParts.size() != 5) {
					throw new IOException("Invalid line '" + line + "' for property '"
							+ key + "'");
				}

				// With mandatory set, an empty default throws instead of returning null.
				boolean v = Assertions.notNull(parseBoolean(key,
						(String) lineParts.get(2), true));
				String desc = TextEscaping.unescape((String) lineParts
						.get(3));
				List expressions = parseNames(key,
						(String) lineParts.get(4));

				settingsByKey.put(key, new BooleanSetting(key, desc, v, isSystemProperty(key),
						expressions));
			}

			// String
			else if ("String".equals(type)) {
				if (lineParts.size() != 6) {
					throw new IOException("Invalid line '" + line + "' for property '"
							+ key + "'");
				}

				String v = TextEscaping.unescape((String) lineParts
						.get(2));
				List expressions = parseList((String) lineParts
						.get(3));
				String desc = TextEscaping.unescape((String) lineParts
						.get(4));
				List aliases = parseNames(key, (String) lineParts
						.get(5));

				settingsByKey.put(key, new StringSetting(key, desc, v, expressions,
						isSystemProperty(key), aliases));
			}

			// Integer
			else if ("Integer".equals(type)) {
				if (lineParts.size() != 7) {
					throw new IOException("Invalid line '" + line + "' for property '"
							+ key + "'");
				}

				int v = Assertions.notNull(parseInteger(key,
						(String) lineParts.get(2), true));
				Integer min = parseInteger(key,
						(String) lineParts.get(3), false);
				Integer max = parseInteger(key,
						(String) lineParts.get(4), false);
				String desc = TextEscaping.unescape((String) lineParts
						.get(5));
				List expressions = parseNames(key,
						(String) lineParts.get(6));

				// A missing min becomes 0 and a missing max Integer.MAX_VALUE, so an Integer line
				// with neither accepts only non-negative values.
				int minValue = min != null ? min : 0;
				int maxValue = max != null ? max : Integer.MAX_VALUE;
				settingsByKey.put(key, new IntegerSetting(key, desc, v, minValue, maxValue,
						isSystemProperty(key), expressions));
			}
		}
	}

	/**
	 * Splits on commas and unescapes each part; the result cannot be modified, and an empty input
	 * yields the shared empty list.
	 */
	private List parseList(String list) {
		List parts = StringUtil.split(list, ",", false);
		if (parts.isEmpty()) {
			return Collections.emptyList();
		}

		List trimmed = new ArrayList(parts.size());
		for (Object part : parts) {
			trimmed.add(TextEscaping.unescape((String) part));
		}

		return Collections.unmodifiableList(trimmed);
	}

	private boolean isSystemProperty(String key) {
		// Compares the property form of the key, not the bare key, with the captured system
		// property names.
		return systemPropertyNames.contains(toPropertyKey(key));
	}

	@Nullable
	private Integer parseInteger(String key, String value, boolean mandatory)
			throws IOException {

		// An empty value yields null, or an IOException when mandatory; a non-numeric one is
		// wrapped in an IOException, which ends loading.
		if (StringUtil.emptyToNull(value) == null) {
			if (mandatory) {
				throw new IOException("Mandatory int for property '" + key + "' not found.");
			}
			return null;
		}

		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			throw new IOException(nfe);
		}
	}

	@Nullable
	private Boolean parseBoolean(String key, String value, boolean mandatory) throws IOException {

		if (StringUtil.emptyToNull(value) == null) {
			if (mandatory) {
				throw new IOException("Mandatory boolean for property '" + key + "' not found.");
			}
			return null;
		}

		// Any text other than true, ignoring case, gives false rather than an error.
		return Boolean.valueOf(value);
	}


	private static List parseNames(String key, String aliases) {
		// The key always comes first, then the tokens of the names field, which is what lets
		// applyDefault's reverse walk look up the key last.
		List items = new ArrayList();
		items.add(key);
		for (String item : (Iterable<String>) StringUtil.tokenize(aliases, ", ")) {
			items.add(item);
		}
		return items;
	}
}
