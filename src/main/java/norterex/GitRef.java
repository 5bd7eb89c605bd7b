package norterex;

public class GitRef {
}
