package norterex;

public class ReviewComment {
}
