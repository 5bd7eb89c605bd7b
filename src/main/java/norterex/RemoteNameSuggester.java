/*
 * Installs a listener on the URL field that rewrites the name field only while it still shows the
 * last suggestion.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Fills the name field of a new remote from the entered URL ("origin", else the URL's host), until the user types a name.
public final class RemoteNameSuggester {
    public static void install(@NotNull LabeledTextField urlField, @NotNull LabeledTextField nameField, @NotNull Set existingNames) {
        // A one-element array lets the lambda update the last suggestion. It starts empty, so an
        // empty name field counts as untouched.
        String[] suggested = {""};
        urlField.addChangeListener(source -> {
            if (!nameField.getText().equals(suggested[0])) {
                return;
            }
            suggested[0] = suggest(urlField.getValue(), existingNames);
            nameField.setText(suggested[0]);
        });
    }

    @NotNull
    private static String suggest(@NotNull String url, @NotNull Set existingNames) {
        if (url.isEmpty()) {
            return "";
        }
        if (!existingNames.contains("origin")) {
            return "origin";
        }
        String host = url.replaceFirst("^[a-zA-Z+]+://", "").replaceFirst("^[^@/]*@", "").replaceFirst("[:/].*$", "");
        String name = TextFilter.removeChars(host.matches("[.~]*") ? "remote" : host, c -> " /\\".indexOf(c) >= 0);
        String result = name;
        // Numbering starts at 2: with host and host2 already taken, the result is host3.
        for (int i = 2; existingNames.contains(result); i++) {
            result = name + i;
        }
        return result;
    }
}
