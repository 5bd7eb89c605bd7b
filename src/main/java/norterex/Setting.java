/*
 * Base of the typed settings that SettingsStore reads and saves. Subclasses track two kinds of
 * change: isChanged, against the default, decides what save writes, and hasChanged, against the
 * value at the last markSaved, tells whether a table edit changed anything.
 */
package norterex;

import java.util.List;

public abstract class Setting {
	final String name;
	private final String description;
    private final boolean systemProperty;
    final List aliases;

	public abstract String getStringValue();
	public abstract boolean isChanged();
	abstract void markSaved();
	abstract boolean hasChanged();

	protected Setting(String name, String description, boolean systemProperty, List aliases) {
		this.name = name;
		this.description = description;
        this.systemProperty = systemProperty;
        this.aliases = aliases;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same as getName; the property form of the key comes from SettingsStore.toPropertyKey.
	 */
	public String getKey() {
		return name;
	}

	public String getDisplayValue() {
		return getStringValue();
	}

    // whether the value differs from the default
    public boolean isModified() {
        return isChanged();
    }

    // a property given as VM option (system property) cannot be changed here
    public boolean isReadOnly() {
        return isSystemProperty();
    }

    public boolean isSystemProperty() {
        return systemProperty;
    }

    public String getDescription() {
		return description;
	}

	public String toString() {
		return name;
	}
}
