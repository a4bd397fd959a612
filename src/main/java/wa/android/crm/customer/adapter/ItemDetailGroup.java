/*
 * Holds no state or logic; it serves only as the outer type that names the onViewClick callback.
 */
package wa.android.crm.customer.adapter;

/**
 * The related-object sections of the customer home; holds the callback a section uses to say
 * which kind's header was tapped.
 */
public class ItemDetailGroup {

	/** Told the related-object kind whose section header was tapped. */
	public interface onViewClick {
		void onViewClick(String type);
	}
}
