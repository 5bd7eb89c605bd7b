/*
 * Object supplier that returns the log tab's current payload. When there is none, it throws
 * IllegalStateException instead of returning null; getObject returns getPayload's result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StateSupplier implements ObjectSupplier {
	final LogTab owner;

	StateSupplier(LogTab owner) {
		this.owner = owner;
	}

	@NotNull
    public Payload getPayload() {
		// Read on every call, so each call sees whatever payload the tab currently holds.
		Payload payload = owner.payloadSource.getCurrent();
		if(payload == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return payload;
		}
	}

	@Override
	@NotNull
    public Object getObject() {
		Payload payload = this.getPayload();
		if(payload == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return payload;
		}
	}
}
