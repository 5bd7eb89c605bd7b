package norterex;

public class Options {
}
