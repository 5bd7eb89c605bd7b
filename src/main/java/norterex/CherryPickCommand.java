package norterex;

public class CherryPickCommand {
}
