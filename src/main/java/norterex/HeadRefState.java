package norterex;

public class HeadRefState {
}
