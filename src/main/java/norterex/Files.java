/*
 * Keeps files without duplicates in the order first added, in a LinkedHashSet; getItems and
 * iteration both hand out an unmodifiable snapshot, so the set changes only through add.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// An ordered set of files (e.g. the roots of a repository entry).
public final class Files implements Iterable<File> {

    private final Set<File> items = new LinkedHashSet<>();

    public Files() {
    }

    public Files(@NotNull Collection<File> files) {
        items.addAll(files);
    }

    public boolean add(@NotNull File file) {
        // False when an equal File is already present; File compares path strings, so "a" and
        // "./a" are kept as two entries.
        return items.add(file);
    }

    @NotNull
    public List<File> getItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    @NotNull
    @Override
    public Iterator<File> iterator() {
        // Iterates a copy, so calling add inside a loop over this set cannot break the loop.
        return getItems().iterator();
    }
}
