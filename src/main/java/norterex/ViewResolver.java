package norterex;

public interface ViewResolver {
}
