// Stand-in for the in-app billing service (not rebuilt): answers unpaid; only a test's own call adds a purchase.
package anywheresoftware.b4a.inappbilling3;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class BillingManager3 {
	/** Purchases the store reports; empty unless a test adds one. */
	public static final java.util.LinkedHashMap<Object, Object> purchases = new java.util.LinkedHashMap<>();
	private BA ba;
	private String eventName;

	public static class Prchase {
		private final String productId;

		public Prchase(String productId) {
			this.productId = productId;
		}

		public String getProductId() {
			return productId;
		}

		public int getPurchaseState() {
			return 0;
		}
	}

	public void Initialize(BA ba, String eventName, String publicKey) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		ba.raiseEventFromDifferentThread(this, null, 0, this.eventName + "_billingsupported", false, new Object[] {true, ""});
	}

	public void setDebugLogging(boolean value) {
	}

	/** Raises <event>_OwnedProducts(true, products) with what the store holds. */
	public void GetOwnedProducts(BA ignored) {
		Map owned = new Map();
		owned.Initialize();
		for (java.util.Map.Entry<Object, Object> e : purchases.entrySet())
			owned.Put(e.getKey(), e.getValue());
		ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_ownedproducts", false, new Object[] {true, owned});
	}
}
