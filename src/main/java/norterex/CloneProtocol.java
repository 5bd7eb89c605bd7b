package norterex;

// How repositories of a hosting provider are cloned.
public enum CloneProtocol {
    HTTP, SSH
}
