/*
 * Orders HgExtension objects by their keys through CommentComparator; compare casts both
 * arguments, so any other type raises ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class ExtensionComparator implements Comparator {

    public int compareExtensions(HgExtension o1, HgExtension o2) {
        return CommentComparator.compare((Comparable) o1.getKey(), (Comparable) o2.getKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareExtensions((HgExtension) o1, (HgExtension) o2);
    }

}
