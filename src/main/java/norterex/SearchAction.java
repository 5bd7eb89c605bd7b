package norterex;

public class SearchAction {
}
