package norterex;

public class BaseRefEntry {
}
