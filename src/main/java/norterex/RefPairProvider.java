package norterex;

public class RefPairProvider {
}
