package norterex;

public class RefDropHandler2 {
}
