package norterex;

public class LogScope {
}
