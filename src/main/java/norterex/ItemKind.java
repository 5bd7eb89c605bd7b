package norterex;

// Kinds of annotation items a hosting provider shows on log commits; each provider has its own name for them.
public enum ItemKind {
    PULL_REQUEST,
    COMMENT
}
