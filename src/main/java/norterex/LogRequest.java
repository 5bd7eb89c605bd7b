package norterex;

public class LogRequest {
}
