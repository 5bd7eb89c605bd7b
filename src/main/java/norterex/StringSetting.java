/*
 * Holds one string setting that may be null, with a default, the current value and a snapshot from
 * the last markSaved; both change checks use Objects.equals, so two nulls count as equal.
 */
package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class StringSetting extends Setting {

	private String defaultValue;
	// von aussen gesetzter Wert.
	private String value;
	// der zuletzt gespeicherte Wert
	private String savedValue;
	private final List aliases;
	private final List expressions;

	StringSetting(String key, String desc, @Nullable String defaultValue, List expressions, boolean systemProperty, List aliases) {
		super(key, desc, systemProperty, aliases);
		this.expressions = expressions;
		this.aliases = aliases;

		applyDefault(defaultValue);
	}

	public String getStringValue() {
		return value;
	}

	public boolean isChanged() {
		return !Objects.equals(value, defaultValue);
	}

	@Override
	void markSaved() {
		savedValue = value;
	}

	@Override
	boolean hasChanged() {
		return !Objects.equals(value, savedValue);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	final void applyDefault(@Nullable String defaultValue) {
		this.defaultValue = defaultValue;

		value = defaultValue;

		// Unlike the other settings, the lookups walk the aliases, in reverse with each result as
		// the next fallback, so the key, placed first by parseNames, is looked up last; the
		// expressions list is only returned by getExpressions.
		for (Object alias : ListUtil.reversed(aliases)) {
			String a = (String) alias;
			value = Settings.getString(a, value);
		}
	}

	public List getExpressions() {
		return expressions;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String v) {
		value = v;
	}
}
