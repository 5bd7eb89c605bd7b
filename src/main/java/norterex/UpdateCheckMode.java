package norterex;

// Whether NorteRex looks for new versions by itself.
public enum UpdateCheckMode {
    disabled,
    automatic
}
