package norterex;

public interface GitExecutableProvider {
}
