package norterex;

public class ScanParams {
}
