package norterex;

public class CommitInfoLine {
}
