// Stand-in for the billing SDK's configuration: there is no billing service here.
package pay.billing;

public final class PayConfig {
	public static void init() {
	}
}
