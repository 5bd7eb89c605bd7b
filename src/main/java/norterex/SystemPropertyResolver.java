/*
 * Resolves template keys to JVM system property values for TemplateExpander, returning null for
 * unset keys.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SystemPropertyResolver
	implements PropertyResolver {

		////////////////////////////////////////////////////////////////////////////////

	@Nullable
	public String getSystemProperty (@NotNull String key) {
		final Object value = System.getProperties().getProperty(key);
		// Properties.getProperty yields a String or null, so this cast cannot fail.
		return (String)value;
	}

	@Nullable
	@Override
	public String convert (@NotNull String key) {
		return getSystemProperty(key);
	}

		////////////////////////////////////////////////////////////////////////////////

}
