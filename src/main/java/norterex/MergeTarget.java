package norterex;

public class MergeTarget {
}
