package norterex;

// SWT event listener used by the setup pages.
public interface Listener extends org.eclipse.swt.widgets.Listener {
}
