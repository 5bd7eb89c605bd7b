package norterex;

public interface WalkVisitor {
}
