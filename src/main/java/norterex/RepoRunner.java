package norterex;

public class RepoRunner {
}
