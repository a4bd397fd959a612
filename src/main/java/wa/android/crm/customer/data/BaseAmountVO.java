/*
 * A plain serializable holder of two strings with getters and setters. Nothing checks or converts
 * them, so the amount stays as text.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;

/**
 * A customer's base amount as the base-amount list submits it.
 */
public class BaseAmountVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerId;

	private String baseAmount;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}
}
