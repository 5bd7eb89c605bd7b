package norterex;

public class DiffAction {
}
