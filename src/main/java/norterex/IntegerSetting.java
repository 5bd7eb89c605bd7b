/*
 * Holds one integer setting bounded by min and max, with a default, the current value and a
 * snapshot from the last markSaved; isChanged compares with the default, hasChanged with the
 * snapshot.
 */
package norterex;

import java.text.DecimalFormat;
import java.util.List;

public final class IntegerSetting extends Setting {

	private int defaultValue;
	// von aussen gesetzter Wert
	private int value;
	// der zuletzt gespeicherte Wert
	private int savedValue;
	final int min;
	final int max;
	private final List expressions;

	IntegerSetting(String key, String desc, int defaultValue, int min, int max, boolean systemProperty, List expressions) {
		super(key, desc, systemProperty, expressions);
		this.expressions = expressions;
		this.min = min;
		this.max = max;

		applyDefault(defaultValue);
	}

	public String getDisplayValue() {
		return DecimalFormat.getIntegerInstance().format(value);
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

	public int getDefaultValue() {
		return defaultValue;
	}

	final void applyDefault(int defaultValue) {
		this.defaultValue = defaultValue;

		value = defaultValue;

		// Lookups walk the names in reverse, each getting the bounds and the previous result as
		// fallback, so the key, first in the list, is looked up last.
		for (Object expression : ListUtil.reversed(expressions)) {
			String expr = (String) expression;
			value = Settings.getInt(expr, min, max, value);
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		// Clamps into range: with min 0 and max 100, setting 150 stores 100 and -5 stores 0.
		this.value = Math.max(min, Math.min(max, value));
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
