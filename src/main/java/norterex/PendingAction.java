package norterex;

public class PendingAction {
}
