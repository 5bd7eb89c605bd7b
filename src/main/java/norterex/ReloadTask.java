/*
 * Runnable form of the controller's reload(true, "").
 */
package norterex;

class ReloadTask implements Runnable {

	final RequestController owner;

	ReloadTask(RequestController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reload(true, "");
	}
}
