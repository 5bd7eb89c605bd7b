package norterex;

public class RefTip {
}
