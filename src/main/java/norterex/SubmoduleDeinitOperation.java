package norterex;

public class SubmoduleDeinitOperation {
}
