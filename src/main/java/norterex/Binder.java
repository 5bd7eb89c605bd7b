package norterex;

public class Binder {
}
