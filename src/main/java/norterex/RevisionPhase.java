package norterex;

// The Mercurial phase of a revision: public (pushed), draft (not yet pushed) or secret (never pushed).
public enum RevisionPhase {
    PUBLIC, DRAFT, SECRET
}
