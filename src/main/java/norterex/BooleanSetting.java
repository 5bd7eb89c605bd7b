/*
 * Holds one boolean setting with three values: a default, the current value and a snapshot taken
 * at the last markSaved. isChanged compares with the default and decides what SettingsStore.save
 * writes, while hasChanged compares with the snapshot.
 */
package norterex;

import java.util.List;

public final class BooleanSetting extends Setting {

	private boolean defaultValue;
	// von aussen gesetzter Wert
	private boolean value;
	// der zuletzt gespeicherte Wert
	private boolean savedValue;
	private final List expressions;

	BooleanSetting(String key, String desc, boolean defaultValue, boolean systemProperty, List expressions) {
		super(key, desc, systemProperty, expressions);
		this.expressions = expressions;

		applyDefault(defaultValue);
	}

	public String getStringValue() {
		return String.valueOf(value);
	}

	public boolean isChanged() {
		return value != defaultValue;
	}

	@Override
	void markSaved() {
		savedValue = value;
	}

	@Override
	boolean hasChanged() {
		return value != savedValue;
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	final void applyDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;

		value = defaultValue;

		// Each lookup gets the previous result as its fallback, and the names are walked in
		// reverse, so the first name, which SettingsStore puts there as the key, is looked up
		// last; any value set with setValue is replaced.
		for (Object expression : ListUtil.reversed(expressions)) {
			String expr = (String) expression;
			value = Settings.getBoolean(expr, value);
		}
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean v) {
		value = v;
	}
}
