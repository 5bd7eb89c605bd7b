package norterex;

public class ProcessCancelled {
}
