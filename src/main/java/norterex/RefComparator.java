/*
 * Orders PullRequestTip objects by the names of their refs, compared with CommentComparator. The
 * private constructor leaves INSTANCE as the only instance.
 */
package norterex;

import java.util.Comparator;

class RefComparator implements Comparator {

  public static final Comparator INSTANCE = new RefComparator();

  private RefComparator() {
  }

  public int compareRefs(PullRequestTip tip1, PullRequestTip tip2) {
    GitRef ref1 = tip1.getRef();
    GitRef ref2 = tip2.getRef();
    return CommentComparator.compare(ref1.getName(), ref2.getName());
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Arguments that are not PullRequestTip objects fail the cast with a ClassCastException.
    return compareRefs((PullRequestTip) o1, (PullRequestTip) o2);
  }
}
