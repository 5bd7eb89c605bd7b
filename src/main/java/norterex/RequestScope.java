package norterex;

public class RequestScope {
}
