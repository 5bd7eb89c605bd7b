/*
 * Singleton comparator that orders RealmCredentials by realm through
 * CommentComparator.compareValues. compare casts raw Objects, so a non-RealmCredentials element
 * throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

public class RealmComparator implements Comparator {

    public static final RealmComparator INSTANCE = new RealmComparator();

    private RealmComparator() {
    }

    public int compareRealms(RealmCredentials c1, RealmCredentials c2) {
        return CommentComparator.compareValues((Comparable)c1.getRealm(), (Comparable)c2.getRealm());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRealms((RealmCredentials)o1, (RealmCredentials)o2);
    }
}
