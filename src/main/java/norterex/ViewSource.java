package norterex;

public class ViewSource {
}
