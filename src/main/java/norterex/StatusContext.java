package norterex;

public class StatusContext {
}
