package norterex;

public class RefNameProvider {
}
