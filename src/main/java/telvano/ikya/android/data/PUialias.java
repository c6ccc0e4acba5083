package telvano.ikya.android.data;

/**
 * Holds the display labels for roles, menus and screens. Every field starts with a default and can
 * be replaced through its setter. Each getter, except getId, swaps a null back to a fixed
 * fallback, so callers never receive null from those getters. The fallback is stored in the field,
 * so after the first read the field is no longer null.
 */
public class PUialias {
	/**
	 * Not a label. getId turns null into an empty string instead of restoring "id", so callers
	 * must handle an empty id.
	 */
	private String id = "id";
	private String ZONE = "Zone";
	private String WAREHOUSE = "Warehouse";
	private String AREA = "Area";
	private String DISTRIBUTOR = "Distributer";
	private String ADMIN = "Admin";
	private String ZONE_MANAGER = "Zone Manager";
	private String SALES_MANAGER = "Sales Manager";
	private String WAREHOUSE_MANAGER = "Warehouse Manager";
	private String DISTRIBUTOR_MANAGER = "Distribution Manager";
	private String DISTRIBUTOR_SALES_MANAGER = "Distribution Sales Manager";
	private String SALESMAN = "Salesman";
	private String DISTRIBUTOR_SALESMAN = "Distributer Salesman";
	private String REPORT_ADMIN = "Report Admin";
	private String EXECUTION_AUDITOR = "Execution Auditor";
	private String INVENTORY_MANAGER = "Inventory Manager";
	private String KEYCUSTOMER ="Keycustomer";
	private String ORDER="Order";
	private String OUTLET="Outlet";
	private String POP="Pop";
	private String SALE="Sale";
	private String CASE="Case";
	private String ADD_COMMENT="Add Comment";
	private String MY_INFO="My Info";
	private String COLLATERAL="Collateral";
	private String END_OF_DAY="End of Day";
	private String ADD_CLAIM="Add Claims";
	private String MY_CLAIM="My Claims";
	private String CLAIM_APPROVAL="Approvals";
	private String GENERIC_FORM="Forms";
	private String STOCK_AT_WAREHOUSE="Stock At Warehouse";
	private String OPEN_BIDS="OPEN BIDS";
	private String BID_HISTORY="BIDS HISTORY";
	private String REPRINT="Re Print";
	private String ATTENDANCE_LIST="Attendance List";
	private String AGEING_REPORT="Ageing Report";
	private String STOCK="Stock";
	private String SALE_RETURN="Return";
	private String ACTIVITY_FORM="Activity Form";
	private String PICTURE="Picture";
	private String COLLECTION="Collection";
	private String ADD_ACTIVITY="Add Activity";
	private String ORDER_MORE="Orders More";
	private String SALE_MORE="Sales More";
	private String ADD_SALE="Add Sale";
	private String ADD_ORDER="Add Order";
	private String VALUE_ADDED_STOCK="VAS";
	private String ORDER_FULFILLMENT="Order Fulfillment";
	private String ASSET_ORDER="Asset Order";
	private String EXISTING_ASSET="Existing Asset";
	private String OUTLET_CATEGORY="OUTLET CATEGORY";
	private String OUTLET_TYPE="OUTLET TYPE";
	private String STOCK_HEADING="Stock";
	private String BEAT="Beat";
	/**
	 * The null fallbacks below do not always match these initializers. Examples are SALES_MANAGER,
	 * DISTRIBUTOR_MANAGER, KEYCUSTOMER, POP, BID_HISTORY, REPRINT, VALUE_ADDED_STOCK, OUTLET_TYPE
	 * and OUTLET_CATEGORY. For these, a label on a new instance differs from the label read after
	 * the setter was given null.
	 */
	private String SETMFGDATE="MFG Date";
	/**
	 * @return the cASE
	 */
	public String getCASE() {
		// Restores the label when a setter or deserializer left it null. An empty string is not
		// null, so it is returned as is.
		if(CASE == null){
			CASE="Case";
		}
		return CASE;
	}
	/**
	 * @param cASE the cASE to set
	 */
	public void setCASE(String cASE) {
		CASE = cASE;
	}
	/**
	 * @return the sALE
	 */
	public String getSALE() {
		if(SALE == null){
			SALE="Sale";
		}
		return SALE;
	}
	/**
	 * @param sALE the sALE to set
	 */
	public void setSALE(String sALE) {
		SALE = sALE;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		// An empty string rather than the initial "id" is returned when null. Callers comparing
		// against "id" will not match after setId(null).
		return id == null ? "" : id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the zONE
	 */
	public String getZONE() {
		// Only null triggers the fallback. A blank or whitespace label set from outside is kept
		// and shown.
		if(ZONE == null)
			ZONE = "Zone";
		return ZONE;
	}
	/**
	 * @param zONE the zONE to set
	 */
	public void setZONE(String zONE) {
		ZONE = zONE;
	}
	/**
	 * @return the wAREHOUSE
	 */
	public String getWAREHOUSE() {
		if(WAREHOUSE == null)
			WAREHOUSE = "Warehouse";
		return WAREHOUSE;
	}
	/**
	 * @param wAREHOUSE the wAREHOUSE to set
	 */
	public void setWAREHOUSE(String wAREHOUSE) {
		WAREHOUSE = wAREHOUSE;
	}
	/**
	 * @return the aREA
	 */
	public String getAREA() {
		if(AREA == null)
			AREA = "Area";
		return AREA;
	}
	/**
	 * @param aREA the aREA to set
	 */
	public void setAREA(String aREA) {
		AREA = aREA;
	}
	/**
	 * @return the dISTRIBUTOR
	 */
	public String getDISTRIBUTOR() {
		if(DISTRIBUTOR == null)
			DISTRIBUTOR = "Distributer";
		return DISTRIBUTOR;
	}
	/**
	 * @param dISTRIBUTOR the dISTRIBUTOR to set
	 */
	public void setDISTRIBUTOR(String dISTRIBUTOR) {
		DISTRIBUTOR = dISTRIBUTOR;
	}
	/**
	 * @return the aDMIN
	 */
	public String getADMIN() {
		if(ADMIN == null)
			ADMIN = "Admin";
		return ADMIN;
	}
	/**
	 * @param aDMIN the aDMIN to set
	 */
	public void setADMIN(String aDMIN) {
		ADMIN = aDMIN;
	}
	/**
	 * @return the zONE_MANAGER
	 */
	public String getZONE_MANAGER() {
		if(ZONE_MANAGER == null)
			ZONE_MANAGER = "Zone Manager";
		return ZONE_MANAGER;
	}
	/**
	 * @param zONE_MANAGER the zONE_MANAGER to set
	 */
	public void setZONE_MANAGER(String zONE_MANAGER) {
		ZONE_MANAGER = zONE_MANAGER;
	}
	/**
	 * @return the sALES_MANAGER
	 */
	public String getSALES_MANAGER() {
		// The fallback spelling differs in letter case from the initializer "Sales Manager". Code
		// that compares labels exactly will see two different values, depending on whether a null
		// was ever set.
		if(SALES_MANAGER == null)
			SALES_MANAGER = "Sales MAnager";
		return SALES_MANAGER;
	}
	/**
	 * @param sALES_MANAGER the sALES_MANAGER to set
	 */
	public void setSALES_MANAGER(String sALES_MANAGER) {
		SALES_MANAGER = sALES_MANAGER;
	}
	/**
	 * @return the wAREHOUSE_MANAGER
	 */
	public String getWAREHOUSE_MANAGER() {
		if(WAREHOUSE_MANAGER == null)
			WAREHOUSE_MANAGER = "Warehouse Manager";
		return WAREHOUSE_MANAGER;
	}
	/**
	 * @param wAREHOUSE_MANAGER the wAREHOUSE_MANAGER to set
	 */
	public void setWAREHOUSE_MANAGER(String wAREHOUSE_MANAGER) {
		WAREHOUSE_MANAGER = wAREHOUSE_MANAGER;
	}
	/**
	 * @return the dISTRIBUTOR_MANAGER
	 */
	public String getDISTRIBUTOR_MANAGER() {
		// The fallback "Distributer Manager" differs from the initializer "Distribution Manager".
		// A null reset therefore changes the wording, not just restores it.
		if(DISTRIBUTOR_MANAGER == null)
			DISTRIBUTOR_MANAGER = "Distributer Manager";
		return DISTRIBUTOR_MANAGER;
	}
	/**
	 * @param dISTRIBUTOR_MANAGER the dISTRIBUTOR_MANAGER to set
	 */
	public void setDISTRIBUTOR_MANAGER(String dISTRIBUTOR_MANAGER) {
		DISTRIBUTOR_MANAGER = dISTRIBUTOR_MANAGER;
	}
	/**
	 * @return the dISTRIBUTOR_SALES_MANAGER
	 */
	public String getDISTRIBUTOR_SALES_MANAGER() {
		// The fallback "Distributer Sales Manager" differs from the initializer "Distribution
		// Sales Manager".
		if(DISTRIBUTOR_SALES_MANAGER == null)
			DISTRIBUTOR_SALES_MANAGER = "Distributer Sales Manager";
		return DISTRIBUTOR_SALES_MANAGER;
	}
	/**
	 * @param dISTRIBUTOR_SALES_MANAGER the dISTRIBUTOR_SALES_MANAGER to set
	 */
	public void setDISTRIBUTOR_SALES_MANAGER(String dISTRIBUTOR_SALES_MANAGER) {
		DISTRIBUTOR_SALES_MANAGER = dISTRIBUTOR_SALES_MANAGER;
	}
	/**
	 * @return the sALESMAN
	 */
	public String getSALESMAN() {
		if(SALESMAN == null)
			SALESMAN = "Salesman";
		return SALESMAN;
	}
	/**
	 * @param sALESMAN the sALESMAN to set
	 */
	public void setSALESMAN(String sALESMAN) {
		SALESMAN = sALESMAN;
	}
	/**
	 * @return the dISTRIBUTOR_SALESMAN
	 */
	public String getDISTRIBUTOR_SALESMAN() {
		if(DISTRIBUTOR_SALESMAN == null)
			DISTRIBUTOR_SALESMAN = "Distributer Salesman";
		return DISTRIBUTOR_SALESMAN;
	}
	/**
	 * @param dISTRIBUTOR_SALESMAN the dISTRIBUTOR_SALESMAN to set
	 */
	public void setDISTRIBUTOR_SALESMAN(String dISTRIBUTOR_SALESMAN) {
		DISTRIBUTOR_SALESMAN = dISTRIBUTOR_SALESMAN;
	}
	/**
	 * @return the rEPORT_ADMIN
	 */
	public String getREPORT_ADMIN() {
		if(REPORT_ADMIN == null)
			REPORT_ADMIN = "Report Admin";
		return REPORT_ADMIN;
	}
	/**
	 * @param rEPORT_ADMIN the rEPORT_ADMIN to set
	 */
	public void setREPORT_ADMIN(String rEPORT_ADMIN) {
		REPORT_ADMIN = rEPORT_ADMIN;
	}
	/**
	 * @return the eXECUTION_AUDITOR
	 */
	public String getEXECUTION_AUDITOR() {
		if(EXECUTION_AUDITOR == null)
			EXECUTION_AUDITOR = "Execution Auditor";
		return EXECUTION_AUDITOR;
	}
	/**
	 * @param eXECUTION_AUDITOR the eXECUTION_AUDITOR to set
	 */
	public void setEXECUTION_AUDITOR(String eXECUTION_AUDITOR) {
		EXECUTION_AUDITOR = eXECUTION_AUDITOR;
	}
	/**
	 * @return the iNVENTORY_MANAGER
	 */
	public String getINVENTORY_MANAGER() {
		if(INVENTORY_MANAGER == null)
			INVENTORY_MANAGER = "Inventory Manager";
		return INVENTORY_MANAGER;
	}
	/**
	 * @param iNVENTORY_MANAGER the iNVENTORY_MANAGER to set
	 */
	public void setINVENTORY_MANAGER(String iNVENTORY_MANAGER) {
		INVENTORY_MANAGER = iNVENTORY_MANAGER;
	}
	/**
	 * @return the kEYCUSTOMER
	 */
	public String getKEYCUSTOMER() {
		// The fallback uses "KeyCustomer", while the initializer is "Keycustomer". Exact,
		// case-sensitive matches depend on which one is current.
		if(KEYCUSTOMER == null)
			KEYCUSTOMER = "KeyCustomer";
		return KEYCUSTOMER;
	}
	/**
	 * @param kEYCUSTOMER the kEYCUSTOMER to set
	 */
	public void setKEYCUSTOMER(String kEYCUSTOMER) {
		KEYCUSTOMER = kEYCUSTOMER;
	}
	/**
	 * @return the oRDER
	 */
	public String getORDER() {
		if(ORDER == null)
			ORDER = "Order";
		return ORDER;
	}
	/**
	 * @param oRDER the oRDER to set
	 */
	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}
	/**
	 * @return the oUTLET
	 */
	public String getOUTLET() {
		if(OUTLET == null){
			OUTLET = "Outlet";
		}
		return OUTLET;
	}
	/**
	 * @param oUTLET the oUTLET to set
	 */
	public void setOUTLET(String oUTLET) {
		OUTLET = oUTLET;
	}
	/**
	 * @return the pOP
	 */
	public String getPOP() {
		// Unlike the other getters, this one goes through setPOP. Any logic added to setPOP
		// therefore also runs on the null fallback. The fallback "POP" differs in case from the
		// initializer "Pop".
		if(POP == null){
			setPOP("POP");
		}
		return POP;
	}
	/**
	 * @param pOP the pOP to set
	 */
	public void setPOP(String pOP) {
		POP = pOP;
	}
	/**
	 * @return the aDD_COMMENT
	 */
	public String getADD_COMMENT() {
		if(ADD_COMMENT==null)
			ADD_COMMENT = "Add Comment";
		return ADD_COMMENT;
	}
	/**
	 * @param aDD_COMMENT the aDD_COMMENT to set
	 */
	public void setADD_COMMENT(String aDD_COMMENT) {
		ADD_COMMENT = aDD_COMMENT;
	}
	/**
	 * @return the mY_INFO
	 */
	public String getMY_INFO() {
		if(MY_INFO==null)
			MY_INFO = "My Info";
		return MY_INFO;
	}
	/**
	 * @param mY_INFO the mY_INFO to set
	 */
	public void setMY_INFO(String mY_INFO) {
		MY_INFO = mY_INFO;
	}
	/**
	 * @return the cOLLATERAL
	 */
	public String getCOLLATERAL() {
		if(COLLATERAL==null)
			COLLATERAL = "Collateral";
		return COLLATERAL;
	}
	/**
	 * @param cOLLATERAL the cOLLATERAL to set
	 */
	public void setCOLLATERAL(String cOLLATERAL) {
		COLLATERAL = cOLLATERAL;
	}
	/**
	 * @return the eND_OF_DAY
	 */
	public String getEND_OF_DAY() {
		if(END_OF_DAY==null)
			END_OF_DAY = "End of Day";
		return END_OF_DAY;
	}
	/**
	 * @param eND_OF_DAY the eND_OF_DAY to set
	 */
	public void setEND_OF_DAY(String eND_OF_DAY) {
		END_OF_DAY = eND_OF_DAY;
	}
	/**
	 * @return the aDD_CLAIM
	 */
	public String getADD_CLAIM() {
		if(ADD_CLAIM==null)
			ADD_CLAIM = "Add Claims";
		return ADD_CLAIM;
	}
	/**
	 * @param aDD_CLAIM the aDD_CLAIM to set
	 */
	public void setADD_CLAIM(String aDD_CLAIM) {
		ADD_CLAIM = aDD_CLAIM;
	}
	/**
	 * @return the mY_CLAIM
	 */
	public String getMY_CLAIM() {
		if(MY_CLAIM==null)
			MY_CLAIM = "My Claims";
		return MY_CLAIM;
	}
	/**
	 * @param mY_CLAIM the mY_CLAIM to set
	 */
	public void setMY_CLAIM(String mY_CLAIM) {
		MY_CLAIM = mY_CLAIM;
	}
	/**
	 * @return the cLAIM_APPROVAL
	 */
	public String getCLAIM_APPROVAL() {
		if(CLAIM_APPROVAL==null)
			CLAIM_APPROVAL = "Approvals";
		return CLAIM_APPROVAL;
	}
	/**
	 * @param cLAIM_APPROVAL the cLAIM_APPROVAL to set
	 */
	public void setCLAIM_APPROVAL(String cLAIM_APPROVAL) {
		CLAIM_APPROVAL = cLAIM_APPROVAL;
	}
	/**
	 * @return the gENERIC_FORM
	 */
	public String getGENERIC_FORM() {
		if(GENERIC_FORM==null)
			GENERIC_FORM = "Forms";
		return GENERIC_FORM;
	}
	/**
	 * @param gENERIC_FORM the gENERIC_FORM to set
	 */
	public void setGENERIC_FORM(String gENERIC_FORM) {
		GENERIC_FORM = gENERIC_FORM;
	}
	/**
	 * @return the sTOCK_AT_WAREHOUSE
	 */
	public String getSTOCK_AT_WAREHOUSE() {
		if(STOCK_AT_WAREHOUSE==null)
			STOCK_AT_WAREHOUSE = "Stock At Warehouse";
		return STOCK_AT_WAREHOUSE;
	}
	/**
	 * @param sTOCK_AT_WAREHOUSE the sTOCK_AT_WAREHOUSE to set
	 */
	public void setSTOCK_AT_WAREHOUSE(String sTOCK_AT_WAREHOUSE) {
		STOCK_AT_WAREHOUSE = sTOCK_AT_WAREHOUSE;
	}
	/**
	 * @return the oRDER_FULFILLMENT
	 */
	public String getORDER_FULFILLMENT() {
		if(ORDER_FULFILLMENT==null)
			ORDER_FULFILLMENT = "Order Fulfillment";
		return ORDER_FULFILLMENT;
	}
	/**
	 * @param oRDER_FULFILLMENT the oRDER_FULFILLMENT to set
	 */
	public void setORDER_FULFILLMENT(String oRDER_FULFILLMENT) {
		ORDER_FULFILLMENT = oRDER_FULFILLMENT;
	}
	/**
	 * @return the oPEN_BIDS
	 */
	public String getOPEN_BIDS() {
		if(OPEN_BIDS==null)
			OPEN_BIDS = "OPEN BIDS";
		return OPEN_BIDS;
	}
	/**
	 * @param oPEN_BIDS the oPEN_BIDS to set
	 */
	public void setOPEN_BIDS(String oPEN_BIDS) {
		OPEN_BIDS = oPEN_BIDS;
	}
	/**
	 * @return the bID_HISTORY
	 */
	public String getBID_HISTORY() {
		// The fallback "BID HISTORY" is singular, while the initializer is "BIDS HISTORY".
		if(BID_HISTORY==null)
			BID_HISTORY = "BID HISTORY";
		return BID_HISTORY;
	}
	/**
	 * @param bID_HISTORY the bID_HISTORY to set
	 */
	public void setBID_HISTORY(String bID_HISTORY) {
		BID_HISTORY = bID_HISTORY;
	}
	/**
	 * @return the rEPRINT
	 */
	public String getREPRINT() {
		// The fallback "Reprint" has no space, while the initializer is "Re Print".
		if(REPRINT==null)
			REPRINT = "Reprint";
		return REPRINT;
	}
	/**
	 * @param rEPRINT the rEPRINT to set
	 */
	public void setREPRINT(String rEPRINT) {
		REPRINT = rEPRINT;
	}
	/**
	 * @return the aTTENDANCE_LIST
	 */
	public String getATTENDANCE_LIST() {
		if(ATTENDANCE_LIST==null)
			ATTENDANCE_LIST = "Attendance List";
		return ATTENDANCE_LIST;
	}
	/**
	 * @param aTTENDANCE_LIST the aTTENDANCE_LIST to set
	 */
	public void setATTENDANCE_LIST(String aTTENDANCE_LIST) {
		ATTENDANCE_LIST = aTTENDANCE_LIST;
	}
	/**
	 * @return the aGEING_REPORT
	 */
	public String getAGEING_REPORT() {
		if(AGEING_REPORT==null)
			AGEING_REPORT = "Ageing Report";
		return AGEING_REPORT;
	}
	/**
	 * @param aGEING_REPORT the aGEING_REPORT to set
	 */
	public void setAGEING_REPORT(String aGEING_REPORT) {
		AGEING_REPORT = aGEING_REPORT;
	}
	/**
	 * @return the sTOCK
	 */
	public String getSTOCK() {
		if(STOCK==null)
			STOCK = "Stock";
		return STOCK;
	}
	/**
	 * @param sTOCK the sTOCK to set
	 */
	public void setSTOCK(String sTOCK) {
		STOCK = sTOCK;
	}
	/**
	 * @return the sALE_RETURN
	 */
	public String getSALE_RETURN() {
		if(SALE_RETURN==null)
			SALE_RETURN = "Return";
		return SALE_RETURN;
	}
	/**
	 * @param sALE_RETURN the sALE_RETURN to set
	 */
	public void setSALE_RETURN(String sALE_RETURN) {
		SALE_RETURN = sALE_RETURN;
	}
	/**
	 * @return the aCTIVITY_FORM
	 */
	public String getACTIVITY_FORM() {
		if(ACTIVITY_FORM==null)
			ACTIVITY_FORM = "Activity Form";
		return ACTIVITY_FORM;
	}
	/**
	 * @param aCTIVITY_FORM the aCTIVITY_FORM to set
	 */
	public void setACTIVITY_FORM(String aCTIVITY_FORM) {
		ACTIVITY_FORM = aCTIVITY_FORM;
	}
	/**
	 * @return the pICTURE
	 */
	public String getPICTURE() {
		if(PICTURE==null)
			PICTURE = "Picture";
		return PICTURE;
	}
	/**
	 * @param pICTURE the pICTURE to set
	 */
	public void setPICTURE(String pICTURE) {
		PICTURE = pICTURE;
	}
	/**
	 * @return the cOLLECTION
	 */
	public String getCOLLECTION() {
		if(COLLECTION==null)
			COLLECTION = "Collection";
		return COLLECTION;
	}
	/**
	 * @param cOLLECTION the cOLLECTION to set
	 */
	public void setCOLLECTION(String cOLLECTION) {
		COLLECTION = cOLLECTION;
	}
	/**
	 * @return the aDD_ACTIVITY
	 */
	public String getADD_ACTIVITY() {
		if(ADD_ACTIVITY==null)
			ADD_ACTIVITY = "Add Activity";
		return ADD_ACTIVITY;
	}
	/**
	 * @param aDD_ACTIVITY the aDD_ACTIVITY to set
	 */
	public void setADD_ACTIVITY(String aDD_ACTIVITY) {
		ADD_ACTIVITY = aDD_ACTIVITY;
	}
	/**
	 * @return the oRDER_MORE
	 */
	public String getORDER_MORE() {
		if(ORDER_MORE==null)
			ORDER_MORE = "Orders More";
		return ORDER_MORE;
	}
	/**
	 * @param oRDER_MORE the oRDER_MORE to set
	 */
	public void setORDER_MORE(String oRDER_MORE) {
		ORDER_MORE = oRDER_MORE;
	}
	/**
	 * @return the sALE_MORE
	 */
	public String getSALE_MORE() {
		if(SALE_MORE==null)
			SALE_MORE = "Sales More";
		return SALE_MORE;
	}
	/**
	 * @param sALE_MORE the sALE_MORE to set
	 */
	public void setSALE_MORE(String sALE_MORE) {
		SALE_MORE = sALE_MORE;
	}
	/**
	 * @return the aDD_SALE
	 */
	public String getADD_SALE() {
		if(ADD_SALE==null)
			ADD_SALE = "Add Sale";
		return ADD_SALE;
	}
	/**
	 * @param aDD_SALE the aDD_SALE to set
	 */
	public void setADD_SALE(String aDD_SALE) {
		ADD_SALE = aDD_SALE;
	}
	/**
	 * @return the aDD_ORDER
	 */
	public String getADD_ORDER() {
		if(ADD_ORDER==null)
			ADD_ORDER = "Add Order";
		return ADD_ORDER;
	}
	/**
	 * @param aDD_ORDER the aDD_ORDER to set
	 */
	public void setADD_ORDER(String aDD_ORDER) {
		ADD_ORDER = aDD_ORDER;
	}
	/**
	 * @return the vALUE_ADDED_STOCK
	 */
	public String getVALUE_ADDED_STOCK() {
		// The fallback spells out "Value Added Stock", while the initializer is the short "VAS". A
		// null reset can lengthen the label shown in the UI.
		if(VALUE_ADDED_STOCK==null)
			VALUE_ADDED_STOCK = "Value Added Stock";
		return VALUE_ADDED_STOCK;
	}
	/**
	 * @param vALUE_ADDED_STOCK the vALUE_ADDED_STOCK to set
	 */
	public void setVALUE_ADDED_STOCK(String vALUE_ADDED_STOCK) {
		VALUE_ADDED_STOCK = vALUE_ADDED_STOCK;
	}


	public String getASSET_ORDER() {
		if(ASSET_ORDER==null)
			ASSET_ORDER = "Asset Order";
		return ASSET_ORDER;
	}


	/**
	 * @param aSSET_ORDER the aSSET_ORDER to set
	 */
	public void setASSET_ORDER(String aSSET_ORDER) {
		ASSET_ORDER = aSSET_ORDER;
	}


	/**
	 * @return the eXISTING_ASSET
	 */
	public String getEXISTING_ASSET() {
		if(EXISTING_ASSET==null)
			EXISTING_ASSET = "Existing Asset";
		return EXISTING_ASSET;
	}


	/**
	 * @param eXISTING_ASSET the eXISTING_ASSET to set
	 */
	public void setEXISTING_ASSET(String eXISTING_ASSET) {
		EXISTING_ASSET = eXISTING_ASSET;
	}


	/**
	 * @return the oUTLET_TYPE
	 */
	public String getOUTLET_TYPE() {
		// The fallback is mixed case, "Outlet type", while the initializer is all caps, "OUTLET
		// TYPE".
		if(OUTLET_TYPE==null)
			OUTLET_TYPE="Outlet type";
		return OUTLET_TYPE;
	}


	/**
	 * @param oUTLET_TYPE the oUTLET_TYPE to set
	 */
	public void setOUTLET_TYPE(String oUTLET_TYPE) {
		OUTLET_TYPE = oUTLET_TYPE;
	}


	/**
	 * @return the oUTLET_CATEGORY
	 */
	public String getOUTLET_CATEGORY() {
		// The fallback is mixed case, "Outlet category", while the initializer is all caps,
		// "OUTLET CATEGORY".
		if(OUTLET_CATEGORY==null)
			OUTLET_CATEGORY = "Outlet category";
		return OUTLET_CATEGORY;
	}


	/**
	 * @param oUTLET_CATEGORY the oUTLET_CATEGORY to set
	 */
	public void setOUTLET_CATEGORY(String oUTLET_CATEGORY) {
		OUTLET_CATEGORY = oUTLET_CATEGORY;
	}


	/**
	 * @return the sTOCK_HEADING
	 */
	public String getSTOCK_HEADING() {
		// This field shares its default text with STOCK but is stored and set separately. Changing
		// one label does not change the other.
		if(STOCK_HEADING==null)
			STOCK_HEADING="Stock";
		return STOCK_HEADING;
	}


	/**
	 * @param sTOCK_HEADING the sTOCK_HEADING to set
	 */
	public void setSTOCK_HEADING(String sTOCK_HEADING) {
		STOCK_HEADING = sTOCK_HEADING;
	}


	/**
	 * @return the bEAT
	 */
	public String getBEAT() {
		if(BEAT==null)
			BEAT="Beat";
		return BEAT;
	}


	/**
	 * @param bEAT the bEAT to set
	 */
	public void setBEAT(String bEAT) {
		BEAT = bEAT;
	}
	
}
