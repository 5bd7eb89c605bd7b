package norterex;

public class DefaultState {
}
