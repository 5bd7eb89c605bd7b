/*
 * Builds a string from a template by replacing each ${name} with the resolver's value for name and
 * copying the text between placeholders unchanged. An unclosed placeholder or a name with no value
 * fails with a ParseException at the offset of its "${".
 */
package norterex;

import java.text.ParseException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Expands ${name} placeholders with values from a resolver.
public final class TemplateExpander {

    // expands with the values of the map (placeholder name -> value)
    @NotNull
    public static String expand(@NotNull String template, @NotNull Map values) throws ParseException {
        // A map value that is not a String makes the cast throw ClassCastException.
        return expand(template, key -> (String) values.get(key));
    }

    @NotNull
    public static String expand(@NotNull String template, @NotNull PropertyResolver resolver) throws ParseException {
        final StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < template.length()) {
            final int start = template.indexOf("${", pos);
            if (start < 0) {
                result.append(template, pos, template.length());
                break;
            }
            // The first '}' after "${" ends the name, so a name cannot contain '}'; e.g. "a${x}b"
            // with x=1 gives "a1b".
            final int end = template.indexOf('}', start + 2);
            if (end < 0) {
                throw new ParseException("missing '}' in " + template, start);
            }
            result.append(template, pos, start);
            final String name = template.substring(start + 2, end);
            final Object value = resolver.convert(name);
            if (value == null) {
                throw new ParseException("unknown variable '" + name + "' in " + template, start);
            }
            result.append(value);
            // Scanning resumes after the '}', so text inside an inserted value is never expanded
            // again.
            pos = end + 1;
        }
        return result.toString();
    }
}
