package norterex;

public class WalkAction {
}
