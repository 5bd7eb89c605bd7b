/*
 * Three named review kinds; the private constructor means no code outside this class can create
 * more.
 */
package norterex;

public class ReviewKind extends NamedConstant {

  public static final ReviewKind NEUTRAL = new ReviewKind("neutral");
  public static final ReviewKind APPROVED = new ReviewKind("approved");
  public static final ReviewKind REJECTED = new ReviewKind("rejected");

  private ReviewKind(String name) {
    super(name);
  }
}
