/*
 * A read-only holder of a customer's id, name and address. It has no setters and no parsing
 * method, so its fields can only be filled from outside the class, by reflection or
 * deserialization.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;

/**
 * A customer offered by the customer picker (getReferCustomerList).
 */
public class CustomerVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerid;

	private String customername;

	private String address;

	public String getCustomerid() {
		return customerid;
	}

	public String getCustomername() {
		return customername;
	}

	public String getAddress() {
		return address;
	}
}
