package norterex;

public class LogOptions {
}
