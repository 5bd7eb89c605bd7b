package norterex;

public class DeferredFileOperation {
}
