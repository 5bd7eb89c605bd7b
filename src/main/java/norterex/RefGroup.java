package norterex;

public class RefGroup {
}
