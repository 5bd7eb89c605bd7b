package norterex;

public class StatusAction {
}
