package norterex;

public class SearchBarController {
}
