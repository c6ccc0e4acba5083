/*
 * Bundles a PAssetorder with its PAssetorderstate and the PAssetOrderUser linked to it. The
 * accessors store and return these objects as given, and unset parts read as null.
 */
package telvano.ikya.android.data;

public class DAssetOrder {

	private PAssetorder Assetorder;
	private PAssetorderstate Assetorderstate;
	private PAssetOrderUser User;
	
	public PAssetorder getAssetorder() {
		return Assetorder;
	}
	public void setAssetorder(PAssetorder assetorder) {
		Assetorder = assetorder;
	}
	public PAssetorderstate getAssetorderstate() {
		return Assetorderstate;
	}
	public void setAssetorderstate(PAssetorderstate assetorderstate) {
		Assetorderstate = assetorderstate;
	}
	public PAssetOrderUser getUser() {
		return User;
	}
	public void setUser(PAssetOrderUser user) {
		User = user;
	}
	
	
}
