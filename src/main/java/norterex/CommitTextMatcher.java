package norterex;

public class CommitTextMatcher {
}
