/*
 * Properties whose keys come out ordered by CommentComparator, so the file written by
 * SettingsStore.save lists its entries in that order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

class SortedProperties extends Properties {

	final SettingsStore settings;

	SortedProperties(SettingsStore settings) {
		this.settings = settings;
	}

	@Override
	public synchronized Enumeration keys() {
		final List keyList = new ArrayList();
		Enumeration e = super.keys();
		while (e.hasMoreElements()) {
			keyList.add((String) e.nextElement());
		}
		// Keys are copied into a list and sorted there; the enumeration reads that copy, not the
		// live table.
		keyList.sort(CommentComparator.INSTANCE);
		return new IteratorEnumeration(keyList.iterator());
	}

	// what Properties.store reads since Java 9 (not keys()), in the same order
	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		// Returns a fresh sorted copy, so changes to it do not reach the properties.
		Set<Map.Entry<Object, Object>> entries = new TreeSet<>((a, b) -> CommentComparator.INSTANCE.compare(a.getKey(), b.getKey()));
		entries.addAll(super.entrySet());
		return entries;
	}
}
