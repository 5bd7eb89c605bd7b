package norterex;

public class ScanConfig {
}
