/*
 * Waits half a second on the running thread, then sends the data through the controller's sender,
 * with replies going to a BytesCallback.
 */
package norterex;

class SendBytesTask implements Runnable {

    final RequestController owner;
    final byte[] data;

    SendBytesTask(RequestController owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        Sleeper.sleepSeconds(0.5);
        owner.sender.send(new BytesCallback(this), data);
    }
}
