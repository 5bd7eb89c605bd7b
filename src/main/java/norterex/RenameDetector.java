package norterex;

public class RenameDetector {
}
