package norterex;

public class Subscriber {
}
