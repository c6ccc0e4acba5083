/*
 * Holds one PCompanyLeaveTypes object in the field Leavetype, exposed through accessors named
 * getLeavetypes and setLeavetypes.
 */
package telvano.ikya.android.data;

/**
 *
 * This is LeaveType Class
 *
 */
public class PLeaveType {
	private PCompanyLeaveTypes Leavetype;


	public PCompanyLeaveTypes getLeavetypes() {
		return Leavetype;
	}

	public void setLeavetypes(PCompanyLeaveTypes fields) {
		this.Leavetype = fields;
	}

}
