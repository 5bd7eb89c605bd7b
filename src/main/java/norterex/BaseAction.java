package norterex;

public class BaseAction {
}
