// Stand-in for the billing SDK's purchase store: it holds no purchase record, so everything reads unpaid.
package pay.billing;

public final class PayStore {
	private static final PayStore instance = new PayStore();

	public static PayStore getInstance() {
		return instance;
	}

	public static boolean exists(String name) {
		return false;
	}

	public void open(String name) {
	}

	public boolean readBoolean() {
		return false;
	}

	public void close() {
	}
}
