package norterex;

// Something with a ref name (a branch or tag of a hosting service, a ref of the repository).
public interface RefName {
    // the name of Mercurial's default branch
    RefName DEFAULT = new HgRefName("default");

    String getName();
}
