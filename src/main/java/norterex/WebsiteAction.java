/*
 * A menu action that opens the product website in a browser. createAction builds one and sets its
 * title and description, both computed once from ProductInfo.getName() when the class is
 * initialized, so later changes to the name are not reflected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class WebsiteAction
extends BrowserAction {
	public static final String websiteTitle =
	ProductInfo.getName() + " Website";
	public static final String websiteDescription =
			"Open the " + ProductInfo.getName() + " website.";

	public static MenuBuilder createAction(CertificateStore builder) {
		MenuBuilder action = new WebsiteAction(builder);
		action.setTitle(websiteTitle);
		action.setDescription(websiteDescription);
		return action;
	}

	public WebsiteAction(@NotNull CertificateStore builder) {
		super(null, "http://www.vendor.example/app", "Open Browser",
				builder);
	}
}
