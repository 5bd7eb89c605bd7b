/*
 * Holds the user's shortcut overrides as an ActionKey to ShortcutKey map and persists them as a
 * list of KeyStroke records named "id-keystroke-mapping". Writing turns each entry into a
 * KeyStroke and sorts the records by action id. Reading rebuilds the map from the records read
 * back.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class KeyStrokeMapping implements Storable {
	/**
	 * Registers the factories for this class and for KeyStroke under "KeyStrokes" and "KeyStroke",
	 * and passes "Accelerators" and "Accelerator" to ignore.
	 */
	public static void registerSerializers(final RegistryBuilder registryBuilder) {
		registryBuilder.register("KeyStrokes", KeyStrokeMapping.class, new KeyStrokeMappingFactory());
		registryBuilder.register("KeyStroke", KeyStroke.class, new KeyStrokeFactory());
		registryBuilder.ignore("Accelerators");
		registryBuilder.ignore("Accelerator");
	}

	private final Map mapping = new HashMap();

	public Map getMapping() {
		// Read-only live view, so later setMapping or readFrom calls show through it.
		return Collections.unmodifiableMap((Map<?, ?>)this.mapping);
	}

	public void setMapping(@NotNull final Map map) {
		if (map == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// Because the map is cleared first, passing this object's own getMapping view empties the
		// mapping: putAll then reads an empty map.
		this.mapping.clear();
		this.mapping.putAll((Map<? extends ActionKey, ? extends ShortcutKey>) map);
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) throws PropertyException {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		final List list = new ArrayList(this.mapping.size());
		for (final Map.Entry entry : (Set<Map.Entry>) this.mapping.entrySet()) {
			list.add(new KeyStroke((ActionKey)entry.getKey(), (ShortcutKey)entry.getValue()));
		}
		// Sorting by id fixes the written order regardless of HashMap iteration order.
		Collections.sort(list, new KeyStrokeIdComparator(this));
		writer.writeList("id-keystroke-mapping", list);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		final ArrayList list = new ArrayList();
		reader.readList("id-keystroke-mapping", list);
		// The map is cleared only after readList returns, so a PropertyException from it leaves
		// the old entries in place; when an id appears twice, the last record's key stroke wins.
		this.mapping.clear();
		final Iterator<KeyStroke> iterator = list.iterator();
		while (iterator.hasNext()) {
			final KeyStroke keyStroke = iterator.next();
			this.mapping.put(keyStroke.getActionId(), keyStroke.getKeyStroke());
		}
	}
}
