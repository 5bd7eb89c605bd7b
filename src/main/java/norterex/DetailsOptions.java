package norterex;

public class DetailsOptions {
}
