package norterex;

public class GitContext {
}
