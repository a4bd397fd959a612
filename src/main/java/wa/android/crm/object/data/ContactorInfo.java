/*
 * A plain serializable bean holding six text fields of a contact's card, each read and written by
 * its own getter and setter; nothing validates or formats the values, and every field starts null.
 * Being Serializable, it can be put in an intent extra or a Bundle.
 */
package wa.android.crm.object.data;

import java.io.Serializable;

/**
 * A contact's card as the detail screen saves or shares it: name, position, company account,
 * department, mobile and office phone.
 */
public class ContactorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String position;

	private String account;

	private String department;

	private String mobile;

	private String officephone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}
}
