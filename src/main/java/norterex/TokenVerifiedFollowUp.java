/*
 * Runs the success callback stored in its TokenVerifiedTask after the base ActionListener handling
 * has finished.
 */
package norterex;

class TokenVerifiedFollowUp extends ActionListener {
	final TokenVerifiedTask alfa;

	TokenVerifiedFollowUp(TokenVerifiedTask alfa) {
		this.alfa = alfa;
	}

	@Override
	public void handle() {
		super.handle();
		alfa.onSuccess.run();
	}
}
