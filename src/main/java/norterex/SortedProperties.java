package norterex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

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
		keyList.sort(CommentComparator.INSTANCE);
		return new IteratorEnumeration(keyList.iterator());
	}
}
