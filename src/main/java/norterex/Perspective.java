package norterex;

// The perspectives of the blame window: which views it shows side by side.
public enum Perspective {
    blame, blameOrigin, origins, log
}
