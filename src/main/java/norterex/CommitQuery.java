package norterex;

public class CommitQuery {
}
