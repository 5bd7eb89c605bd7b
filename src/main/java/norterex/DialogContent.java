/*
 * Confirmation dialog whose body is built by the factory that the controller's contentRegistry
 * holds for the action's content kind; the factory gets null and the parent composite.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DialogContent extends ConfirmDialog2 {

	final ShowDialogAction owner;


    DialogContent(ShowDialogAction owner, int style, CertificateStore store) {
        super(style, store);
        this.owner = owner;
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		Composite composite = owner.owner.contentRegistry.getFactory(owner.contentFactory).create(
				null, parent);
		return composite;
	}
}
