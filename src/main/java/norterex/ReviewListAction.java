package norterex;

public class ReviewListAction {
}
