/*
 * String property executable.language, read once into GitExecutable's languageOverride, which then
 * sets LC_MESSAGES for Git; "-" gives an empty value.
 */
package norterex;

import com.miratra.core.prop.QPropDescS;
import com.miratra.core.prop.StringProperty;

final class LanguageProperty extends @QPropDescS(key = "executable.language", desc = "By default, NorteRex will invoke Git with environment variable `LANG=C` set. Use this system property to change the language passed to Git, for example: `en\\_EN.UTF-8`. To skip the `LANG` environment variable, set to `-`") StringProperty {
}
