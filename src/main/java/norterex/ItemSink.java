package norterex;

public class ItemSink {
}
