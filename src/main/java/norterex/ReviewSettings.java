package norterex;

public class ReviewSettings {
}
