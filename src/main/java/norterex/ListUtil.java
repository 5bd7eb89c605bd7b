package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// List helpers; all returning methods create new lists.
public final class ListUtil {

    private ListUtil() {
    }

    // inserts the item into the list sorted by the comparator, before or after the items equal to it
    public static <T> void insertSorted(@NotNull List<T> list, T item, @NotNull Comparator<? super T> comparator, boolean beforeEqual) {
        int index = 0;
        while (index < list.size()) {
            int c = comparator.compare(item, list.get(index));
            if (c < 0 || c == 0 && beforeEqual) {
                break;
            }
            index++;
        }
        list.add(index, item);
    }

    // whether both lists hold equal items in the same order (both null counts as the same)
    public static boolean sameContents(@Nullable List<?> a, @Nullable List<?> b) {
        return Objects.equals(a, b);
    }

    public static <T> boolean addIfMissing(@NotNull List<T> list, T item) {
        if (list.contains(item)) {
            return false;
        }
        return list.add(item);
    }

    @NotNull
    public static <T> List<T> join(@NotNull List<? extends T> first, @NotNull List<? extends T> second) {
        final List<T> result = new ArrayList<>(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    public static void removeNulls(@NotNull Collection<?> collection) {
        collection.removeIf(Objects::isNull);
    }

    // removes every element equal to item
    public static void removeAll(@NotNull Collection<?> collection, @Nullable Object item) {
        collection.removeIf(element -> Objects.equals(element, item));
    }

    // the elements of the collection, in its iteration order
    @NotNull
    public static <T> List<T> asList(@NotNull Collection<T> items) {
        return new ArrayList<>(items);
    }

    @NotNull
    public static <T> List<T> reversed(@NotNull List<T> list) {
        final List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
        final List<T> result = new ArrayList<>(items);
        result.sort(comparator);
        return result;
    }

    // a sorted copy of the items, in their natural order
    @NotNull
    public static <T extends Comparable<? super T>> List<T> sortedCopy(@NotNull Collection<T> items) {
        List<T> result = new java.util.ArrayList<>(items);
        java.util.Collections.sort(result);
        return result;
    }

    // the distinct elements of all the collections, in the order met
    @NotNull
    public static java.util.Set union(@NotNull Collection... parts) {
        java.util.Set result = new java.util.LinkedHashSet();
        for (Collection part : parts) {
            result.addAll(part);
        }
        return result;
    }

    // the elements of the collections, one after the other
    @NotNull
    public static List concat(@NotNull Collection... parts) {
        List result = new java.util.ArrayList();
        for (Collection part : parts) {
            result.addAll(part);
        }
        return result;
    }

    // a copy of the map, unchanged by later changes of it
    @NotNull
    public static Map copy(@NotNull Map map) {
        return new HashMap(map);
    }

    // the last element of the list, null when it is empty
    @Nullable
    public static <T> T last(@NotNull List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
