package norterex;

public class ResolverAdapter {
}
