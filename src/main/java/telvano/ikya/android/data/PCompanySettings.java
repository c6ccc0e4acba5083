/*
 * Holds one company's configuration as a flat set of String settings, plus a list of
 * OutletDefinedFields, read and written through getter and setter pairs. Every setter only assigns
 * its argument, with no checks, so null, empty or malformed text is stored as given. Most getters
 * replace a null field with a fallback, usually "0" but sometimes "1" or another literal, while a
 * group of getters returns the raw field and so can return null. Some getters write their fallback
 * back into the field, so reading them changes the object's state. getFbvarszform is the only
 * getter that depends on another setting, getVariantsubcategory.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain bean with only the implicit no-arg constructor, so every setting starts unset and a setter
 * must run before a non-default value can be read. Nothing here is synchronized, and several
 * getters write to fields, so instances shared across threads need outside coordination.
 */
public class PCompanySettings {
	/**
	 * Every setting is kept as a String, including ones that read as numbers or times, so any
	 * parsing or flag comparison happens in callers. No field is initialized, and a null field is
	 * exactly what makes the getters below fall back to their defaults. Reading a field directly
	 * inside this class skips those defaults, which is why getFbvarszform calls
	 * getVariantsubcategory instead of reading variantsubcategory.
	 */
	private String id, activity, oms, sms, merchandising, isoutletcustomized,
			lms, ispaymentcustomized, isordercustomized, qtyincases, attendance,
			outletloc, applyvariablediscount, applyvariablediscountskuwise,
			applycategorydiscount, fbvarszform, compstk, applyscheme,
			attendanceimage, autoapproveattendance, markreporteeattendance,
			autofillorder, idealorder, priceperunit, addofflineoutlet,
			forcenrotlt, valaddstk, usesizeforcalculation, orderretailerpic,
			customstockatoutlet, donotshowskuintargets, amountvisible,
			paymentwisecolor, tracklocation, services, hideorderstotal,
			activitypicturecompulsory, showordergraph, showordersign,
			showcallsummarycomment, freeskuprice, shortage, convertedcases,
			outletbalance, variantsubcategory, profilepiccompulsary,
			showdraftoption, showqrcode, readGeoLocation, disschoption,
			disschpriority, showpendingorders, showSkuSortOption,
			freeskulowestprice, trackgeolocationtime, maxmonthleave,
			onlocationoption, showPrintReceiptskuCodewise,
			showquantityinunitcase, shownearestoutlets, stockatoutletorder,
			deliverytime, showbatchdateinreturn, showcategorywisetarget,
			showskuwisetarget, showdistributertarget, showextraperformancecol,
			showpercentTodaysAchievemnt, editorderfrommobile,
			enterskuprice, claimfuelreimbursement, sendpushnotify,
			attendancelocationtimeout, showhq, quantityindecimal,
			locationonsubmit, checkduplicateoutlets, blockorders,
			tabbedactivityforms, originalimage, showdiscountcommunication,
			checkoutletbalanceinorder, shownolocationpopup,
			allowmarkincomplete, showfromwarehouse, showsyncscreenonlogin,
			updateoutletlocationviamap, showmfgdateinstock, onlinedsr,
			absolutediscountoption, tabbedgenericforms, frequentusedproducts,
			suggestedorder, imagewidth, imageheight, saveareabeat,
			usebuiltincameraapp, partialfulfillment, quantityinunitcase,
			locationtrackingcutofftime, addloadintonextday,
			editoutletpicture, editoutletlocation, claimblockingdate,
			showvatinprintreceipt, transactioninmrp, transactionmode,
			multiplyingFactor, suggestedOrderWithTarget,
                showstockwithordersale,hideCreditLimitAndBalance,salereturnasreplacement;

    /**
     * Declared apart from the block above and named with a capital letter; it is reached only
     * through getSaleColltnReturn and setSaleColltnReturn, whose default is "100" rather than "0".
     */
    private String SaleColltnReturn;

	/**
	 * May be null until setOutletdefinedfields runs; getOutletdefinedfields hides that null by
	 * returning an empty list.
	 */
	private List<OutletDefinedFields> outletfields;

	/**
	 * Shows the most common getter pattern: null yields "0" without storing it, so the field stays
	 * null and later reads compute the default again. An empty string is not null and is returned
	 * unchanged, unlike in getActivitypicturecompulsory.
	 */
	public String getActivity() {
		return (activity == null) ? "0" : activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getId() {
		return (id == null) ? "0" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Unlike getActivity, this getter stores "0" into the field on a null read. After the first
	 * call the field holds "0" until a setter changes it, and calling setMerchandising(null) makes
	 * the next read store "0" again.
	 */
	public String getMerchandising() {
		if (merchandising == null)
			merchandising = "0";
		return merchandising;
	}

	public void setMerchandising(String merchandising) {
		this.merchandising = merchandising;
	}

	public String getOms() {

		return (oms == null) ? "0" : oms;
	}

	public void setOms(String oms) {
		this.oms = oms;
	}

	public String getSms() {
		return (sms == null) ? "0" : sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getIsoutletcustomized() {
		return (isoutletcustomized == null) ? "0" : isoutletcustomized;
	}

	public void setIsoutletcustomized(String isoutletcustomized) {
		this.isoutletcustomized = isoutletcustomized;
	}

	public String getIspaymentcustomized() {
		return (ispaymentcustomized == null) ? "0" : ispaymentcustomized;
	}

	public void setIspaymentcustomized(String ispaymentcustomized) {
		this.ispaymentcustomized = ispaymentcustomized;
	}

	public String getIsordercustomized() {
		return (isordercustomized == null) ? "0" : isordercustomized;
	}

	public void setIsordercustomized(String isordercustomized) {
		this.isordercustomized = isordercustomized;
	}

	public String getQtyincases() {
		return (qtyincases == null) ? "0" : qtyincases;
	}

	public void setQtyincases(String qtyincases) {
		this.qtyincases = qtyincases;
	}

	public String getAttendance() {
		return (attendance == null) ? "0" : attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public String getOutletloc() {
		return (outletloc == null) ? "0" : outletloc;
	}

	public void setOutletloc(String outletloc) {
		this.outletloc = outletloc;
	}

	public String getApplyvariablediscount() {
		return (applyvariablediscount == null) ? "0" : applyvariablediscount;
	}

	public void setApplyvariablediscount(String applyvariablediscount) {
		this.applyvariablediscount = applyvariablediscount;
	}

	public String getApplyscheme() {
		return (applyscheme == null) ? "0" : applyscheme;
	}

	public void setApplyscheme(String applyscheme) {
		this.applyscheme = applyscheme;
	}

	/**
	 * A variantsubcategory of "1", in any letter case, forces the result to "1" whatever
	 * fbvarszform holds. For example, with variantsubcategory "1" and fbvarszform "0" the result
	 * is "1". With variantsubcategory null, getVariantsubcategory gives "0", the check fails, and
	 * the result is fbvarszform, or "0" when that is null. Changing either setter can therefore
	 * change this result.
	 */
	public String getFbvarszform() {
		return (getVariantsubcategory().equalsIgnoreCase("1")) ? "1"
				: (fbvarszform == null) ? "0" : fbvarszform;
	}

	public void setFbvarszform(String fbvarszform) {
		this.fbvarszform = fbvarszform;
	}

	public String getCompstk() {
		return (compstk == null) ? "0" : compstk;
	}

	public void setCompstk(String compstk) {
		this.compstk = compstk;
	}

	public String getAttendanceimage() {
		return (attendanceimage == null) ? "0" : attendanceimage;
	}

	public void setAttendanceimage(String attendanceimage) {
		this.attendanceimage = attendanceimage;
	}

	public String getAutoapproveattendance() {
		return (autoapproveattendance == null) ? "0" : autoapproveattendance;
	}

	public void setAutoapproveattendance(String autoapproveattendance) {
		this.autoapproveattendance = autoapproveattendance;
	}

	public String getMarkreporteeattendance() {
		return (markreporteeattendance == null) ? "0" : markreporteeattendance;
	}

	public void setMarkreporteeattendance(String markreporteeattendance) {
		this.markreporteeattendance = markreporteeattendance;
	}

	/**
	 * Stores the default through setIdealorder rather than by direct assignment, which has the
	 * same effect because the setter only assigns. The field holds "0" after the first null read.
	 */
	public String getIdealorder() {
		if (idealorder == null) {
			setIdealorder("0");
		}
		return idealorder;
	}

	public void setIdealorder(String idealorder) {
		this.idealorder = idealorder;
	}

	public String getPriceperunit() {
		return (priceperunit == null) ? "0" : priceperunit;
	}

	public void setPriceperunit(String priceperunit) {
		this.priceperunit = priceperunit;
	}

	/**
	 * Same store-on-read pattern as getIdealorder: a null field becomes "0" through the setter and
	 * stays "0".
	 */
	public String getForcenrotlt() {
		if (forcenrotlt == null) {
			setForcenrotlt("0");
		}
		return forcenrotlt;
	}

	public void setForcenrotlt(String forcenrotlt) {
		this.forcenrotlt = forcenrotlt;
	}

	public String getValaddstk() {
		return valaddstk == null ? "0" : valaddstk;
	}

	public void setValaddstk(String valaddstk) {
		this.valaddstk = valaddstk;
	}

	public String getUsesizeforcalculation() {
		return usesizeforcalculation == null ? "0" : usesizeforcalculation;
	}

	public void setUsesizeforcalculation(String usesizeforcalculation) {
		this.usesizeforcalculation = usesizeforcalculation;
	}

	/**
	 * Also stores its "0" default through the setter on a null read, so the field is non-null
	 * after any call.
	 */
	public String getApplyvariablediscountskuwise() {
		if (applyvariablediscountskuwise == null) {
			setApplyvariablediscountskuwise("0");
		}
		return applyvariablediscountskuwise;
	}

	public void setApplyvariablediscountskuwise(
			String applyvariablediscountskuwise) {
		this.applyvariablediscountskuwise = applyvariablediscountskuwise;
	}

	public String getApplycategorydiscount() {
		return (applycategorydiscount == null) ? "0" : applycategorydiscount;
	}

	public void setApplycategorydiscount(String applycategorydiscount) {
		this.applycategorydiscount = applycategorydiscount;
	}

	public String getOrderretailerpic() {
		return orderretailerpic == null ? "0" : orderretailerpic;
	}

	public void setOrderretailerpic(String orderretailerpic) {
		this.orderretailerpic = orderretailerpic;
	}

	public String getCustomstockatoutlet() {
		return customstockatoutlet == null ? "0" : customstockatoutlet;
	}

	public void setCustomstockatoutlet(String customstockatoutlet) {
		this.customstockatoutlet = customstockatoutlet;
	}

	public String getDonotshowskuintargets() {
		return donotshowskuintargets == null ? "0" : donotshowskuintargets;
	}

	public void setDonotshowskuintargets(String donotshowskuintargets) {
		this.donotshowskuintargets = donotshowskuintargets;
	}

	/**
	 * Writes "0" into amountvisible on a null read, the same as getMerchandising, so the getter
	 * has a side effect on the object.
	 */
	public String getAmountvisible() {
		if (amountvisible == null) {
			amountvisible = "0";
		}
		return amountvisible;
	}

	public void setAmountvisible(String amountvisible) {
		this.amountvisible = amountvisible;
	}

	/**
	 * Stores the "0" default on a null read, like getAmountvisible.
	 */
	public String getTracklocation() {
		if (tracklocation == null) {
			tracklocation = "0";
		}
		return tracklocation;
	}

	public void setTracklocation(String tracklocation) {
		this.tracklocation = tracklocation;
	}

	public String getShowstockwithordersale() {
		return (showstockwithordersale == null) ? "0" : showstockwithordersale;
	}

	public void setShowstockwithordersale(String showstockwithordersale) {
		this.showstockwithordersale = showstockwithordersale;
	}

	public String getPaymentwisecolor() {
		return (paymentwisecolor == null) ? "0" : paymentwisecolor;
	}

	public void setPaymentwisecolor(String paymentwisecolor) {
		this.paymentwisecolor = paymentwisecolor;
	}

	/**
	 * Routes the stored default through setServices; afterwards getServices and the field both
	 * hold "0".
	 */
	public String getServices() {
		if (services == null) {
			setServices("0");
		}
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getLms() {
		return (lms == null) ? "0" : lms;
	}

	public void setLms(String lms) {
		this.lms = lms;
	}

	public String getHideorderstotal() {

		return (hideorderstotal == null) ? "0" : hideorderstotal;
	}

	public void setHideorderstotal(String hideorderstotal) {
		this.hideorderstotal = hideorderstotal;
	}

	public String getAutofillorder() {
		return (autofillorder == null) ? "0" : autofillorder;
	}

	public void setAutofillorder(String autofillorder) {
		this.autofillorder = autofillorder;
	}

	/**
	 * Treats blank text like null: "   " trims to "", which matches "" ignoring case, so the
	 * result is "0". Text that is not blank is returned untrimmed, so " 1 " comes back as " 1 "
	 * and a caller comparing with "1" would not match. Nothing is written back to the field.
	 */
	public String getActivitypicturecompulsory() {
		return activitypicturecompulsory == null ? "0"
				: activitypicturecompulsory.trim().equalsIgnoreCase("") ? "0"
						: activitypicturecompulsory;
	}

	public void setActivitypicturecompulsory(String activitypicturecompulsory) {
		this.activitypicturecompulsory = activitypicturecompulsory;
	}

	/**
	 * The getter and setter names say showgraphorderview, but both read and write the
	 * showordergraph field. Renaming either side must keep them pointing at the same field.
	 */
	public String getShowgraphorderview() {
		return showordergraph == null ? "0" : showordergraph;
	}

	public void setShowgraphorderview(String showgraphorderview) {
		this.showordergraph = showgraphorderview;
	}

	public String getShowordersign() {
		return showordersign == null ? "0" : showordersign;
	}

	public void setShowordersign(String showordersign) {
		this.showordersign = showordersign;
	}

	public String getReadGeoLocation() {
		return readGeoLocation == null ? "0" : readGeoLocation;
	}

	public void setReadGeoLocation(String readGeoLocation) {
		this.readGeoLocation = readGeoLocation;
	}

	public String getVariantsubcategory() {
		return variantsubcategory == null ? "0" : variantsubcategory;
	}

	public void setVariantsubcategory(String variantsubcategory) {
		this.variantsubcategory = variantsubcategory;
	}

	public String getProfilepiccompulsary() {
		return profilepiccompulsary == null ? "0" : profilepiccompulsary;
	}

	public void setProfilepiccompulsary(String profilepiccompulsary) {
		this.profilepiccompulsary = profilepiccompulsary;
	}

	public String getShowdraftoption() {
		return showdraftoption == null ? "0" : showdraftoption;
	}

	public void setShowdraftoption(String showdraftoption) {
		this.showdraftoption = showdraftoption;
	}

	public String getShowqrcode() {
		return showqrcode == null ? "0" : showqrcode;
	}

	public void setShowqrcode(String showqrcode) {
		this.showqrcode = showqrcode;
	}

	public String getShowcallsummarycomment() {
		return showcallsummarycomment == null ? "0" : showcallsummarycomment;
	}

	public void setShowcallsummarycomment(String showcallsummarycomment) {
		this.showcallsummarycomment = showcallsummarycomment;
	}

	/**
	 * Defaults to "0.01" rather than "0" when unset; the value is returned as text and not parsed
	 * here.
	 */
	public String getFreeskuprice() {
		return freeskuprice == null ? "0.01" : freeskuprice;
	}

	public void setFreeskuprice(String freeskuprice) {
		this.freeskuprice = freeskuprice;
	}

	/**
	 * Defaults to "1" when unset, while the related getDisschpriority defaults to "0".
	 */
	public String getDisschoption() {
		return disschoption == null ? "1" : disschoption;
	}

	public void setDisschoption(String disschoption) {
		this.disschoption = disschoption;
	}

	public String getDisschpriority() {
		return disschpriority == null ? "0" : disschpriority;
	}

	public void setDisschpriority(String disschpriority) {
		this.disschpriority = disschpriority;
	}

	public String getShowpendingorders() {
		return showpendingorders == null ? "0" : showpendingorders;
	}

	public void setShowpendingorders(String showpendingorders) {
		this.showpendingorders = showpendingorders;
	}

	public String getShowSkuSortOption() {
		return showSkuSortOption == null ? "0" : showSkuSortOption;
	}

	public void setShowSkuSortOption(String showSkuSortOption) {
		this.showSkuSortOption = showSkuSortOption;
	}

	public String getFreeskulowestprice() {
		return freeskulowestprice == null ? "0" : freeskulowestprice;
	}

	public void setFreeskulowestprice(String freeskulowestprice) {
		this.freeskulowestprice = freeskulowestprice;
	}

	/**
	 * Defaults to "15" when unset. Like every value here it is a String, so a stored non-numeric
	 * value passes through to callers unchanged.
	 */
	public String getTrackGeoLocationTime() {
		return trackgeolocationtime == null ? "15" : trackgeolocationtime;
	}

	/**
	 * The parameter name differs from the field only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setTrackGeoLocationTime(String trackGeoLocationTime) {
		trackgeolocationtime = trackGeoLocationTime;
	}

	public String getMaxmonthleave() {
		return maxmonthleave == null ? "0" : maxmonthleave;
	}

	public void setMaxmonthleave(String maxmonthleave) {
		this.maxmonthleave = maxmonthleave;
	}

	/**
	 * Defaults to "1" when unset, not "0"; the setter writes onlocationoption without a this
	 * qualifier because the names differ in case.
	 */
	public String getOnLocationOption() {
		return onlocationoption == null ? "1" : onlocationoption;
	}

	public void setOnLocationOption(String onLocationOption) {
		onlocationoption = onLocationOption;
	}

	public String getShowPrintReceiptskuCodewise() {
		return showPrintReceiptskuCodewise == null ? "0"
				: showPrintReceiptskuCodewise;
	}

	public void setShowPrintReceiptskuCodewise(
			String showPrintReceiptskuCodewise) {
		this.showPrintReceiptskuCodewise = showPrintReceiptskuCodewise;
	}

	public String getShowquantityinunitcase() {
		return showquantityinunitcase == null ? "0"
				: showquantityinunitcase;
	}

	public void setShowquantityinunitcase(String showquantityinunitcase) {
		this.showquantityinunitcase = showquantityinunitcase;
	}

	public String getShowNearestOutlets() {
		return shownearestoutlets == null ? "0" : shownearestoutlets;
	}

	public void setShowNearestOutlets(String showNearestOutlets) {
		shownearestoutlets = showNearestOutlets;
	}

	/**
	 * A null field yields a new empty ArrayList on every call, and it is never stored. Adding to
	 * that returned list has no effect on this object; the list must be passed to
	 * setOutletdefinedfields to persist. Once the field is set, the stored list itself is
	 * returned, so changes made through it change this object's state.
	 */
	public List<OutletDefinedFields> getOutletdefinedfields() {
		return outletfields == null ? new ArrayList<OutletDefinedFields>()
				: outletfields;
	}

	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show up in
	 * getOutletdefinedfields. Passing null makes the getter fall back to a fresh empty list.
	 */
	public void setOutletdefinedfields(
			List<OutletDefinedFields> outletdefinedfields) {
		this.outletfields = outletdefinedfields;
	}

	public String getStockatoutletorder() {
		return stockatoutletorder == null ? "0" : stockatoutletorder;
	}

	public void setStockatoutletorder(String stockatoutletorder) {
		this.stockatoutletorder = stockatoutletorder;
	}

	/**
	 * Defaults to "1" rather than "0" when unset.
	 */
	public String getDeliverytime() {
		return deliverytime == null ? "1" : deliverytime;
	}

	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}

	public String getShowbatchdateinreturn() {
		return showbatchdateinreturn == null ? "0" : showbatchdateinreturn;
	}

	public void setShowbatchdateinreturn(String showbatchdateinreturn) {
		this.showbatchdateinreturn = showbatchdateinreturn;
	}

	public String getShortage() {
		return shortage == null ? "0" : shortage;
	}

	public void setShortage(String shortage) {
		this.shortage = shortage;
	}

	public String getConvertedcases() {
		return convertedcases == null ? "0" : convertedcases;
	}

	public void setConvertedcases(String convertedcases) {
		this.convertedcases = convertedcases;
	}

	public String getOutletbalance() {
		return outletbalance == null ? "0" : outletbalance;
	}

	public void setOutletbalance(String outletbalance) {
		this.outletbalance = outletbalance;
	}

	public String getAddofflineoutlet() {
		return addofflineoutlet == null ? "0" : addofflineoutlet;
	}

	public void setAddofflineoutlet(String addofflineoutlet) {
		this.addofflineoutlet = addofflineoutlet;
	}

	/**
	 * This getter and the next three target-related getters all default to "1" when unset, unlike
	 * most settings, which default to "0".
	 */
	public String getShowcategorywisetarget() {
		return showcategorywisetarget == null ? "1" : showcategorywisetarget;
	}

	public void setShowcategorywisetarget(String showcategorywisetarget) {
		this.showcategorywisetarget = showcategorywisetarget;
	}

	public String getShowskuwisetarget() {
		return showskuwisetarget == null ? "1" : showskuwisetarget;
	}

	public void setShowskuwisetarget(String showskuwisetarget) {
		this.showskuwisetarget = showskuwisetarget;
	}

	public String getShowdistributertarget() {
		return showdistributertarget == null ? "1" : showdistributertarget;
	}

	public void setShowdistributertarget(String showdistributertarget) {
		this.showdistributertarget = showdistributertarget;
	}

	public String getShowpercentTodaysAchievemnt() {
		return showpercentTodaysAchievemnt == null ? "1"
				: showpercentTodaysAchievemnt;
	}

	public void setShowpercentTodaysAchievemnt(
			String showpercentTodaysAchievemnt) {
		this.showpercentTodaysAchievemnt = showpercentTodaysAchievemnt;
	}

	public String getShowextraperformancecol() {
		return showextraperformancecol == null ? "0" : showextraperformancecol;
	}

	public void setShowextraperformancecol(String showextraperformancecol) {
		this.showextraperformancecol = showextraperformancecol;
	}

	/**
	 * The getter and setter names say EditOrder, but both use the editorderfrommobile field.
	 */
	public String getEditOrder() {
		return editorderfrommobile == null ? "0" : editorderfrommobile;
	}

	public void setEditOrder(String editOrder) {
		editorderfrommobile = editOrder;
	}

	public String getEnterskuprice() {
		return enterskuprice == null ? "0" : enterskuprice;
	}

	public void setEnterskuprice(String enterskuprice) {
		this.enterskuprice = enterskuprice;
	}

	/**
	 * No default: returns null when the setting was never set or was set to null, so callers must
	 * check for null before comparing.
	 */
	public String getClaimfuelreimbursement() {
		return claimfuelreimbursement;
	}

	public void setClaimfuelreimbursement(String claimfuelreimbursement) {
		this.claimfuelreimbursement = claimfuelreimbursement;
	}

	public String getSendpushnotify() {
		return sendpushnotify == null ? "0" : sendpushnotify;
	}

	public void setSendpushnotify(String sendpushnotify) {
		this.sendpushnotify = sendpushnotify;
	}

	public String getAttendancelocationtimeout() {
		return attendancelocationtimeout == null ? "0"
				: attendancelocationtimeout;
	}

	public void setAttendancelocationtimeout(String attendancelocationtimeout) {
		this.attendancelocationtimeout = attendancelocationtimeout;
	}

	public String getShowhq() {
		return showhq == null ? "0" : showhq;
	}

	public void setShowhq(String showhq) {
		this.showhq = showhq;
	}

	/**
	 * Returns the raw field, so the result can be null when unset.
	 */
	public String getQuantityindecimal() {
		return quantityindecimal;
	}

	public void setQuantityindecimal(String quantityindecimal) {
		this.quantityindecimal = quantityindecimal;
	}

	public String getLocationonsubmit() {
		return locationonsubmit == null ? "0" : locationonsubmit;
	}

	public void setLocationonsubmit(String locationonsubmit) {
		this.locationonsubmit = locationonsubmit;
	}

	/**
	 * Returns the raw field with no default, so the result can be null.
	 */
	public String getCheckduplicateoutlets() {
		return checkduplicateoutlets;
	}

	public void setCheckduplicateoutlets(String checkduplicateoutlets) {
		this.checkduplicateoutlets = checkduplicateoutlets;
	}

	public String getBlockorders() {
		return blockorders == null ? "0" : blockorders;
	}

	public void setBlockorders(String blockorders) {
		this.blockorders = blockorders;
	}

	public String getTabbedactivityforms() {
		return tabbedactivityforms == null ? "0" : tabbedactivityforms;
	}

	public void setTabbedactivityforms(String tabbedactivityforms) {
		this.tabbedactivityforms = tabbedactivityforms;
	}

	public String getOriginalimage() {
		return originalimage == null ? "0" : originalimage;
	}

	public void setOriginalimage(String originalimage) {
		this.originalimage = originalimage;
	}

	/**
	 * Named with capital letters but backed by the lowercase showdiscountcommunication field. It
	 * returns null when unset, like the raw getters that follow.
	 */
	public String getShowDiscountCommunication() {
		return showdiscountcommunication;
	}

	public void setShowDiscountCommunication(String showDiscountCommunication) {
		showdiscountcommunication = showDiscountCommunication;
	}

	/**
	 * Starts a run of raw getters, through getTransactioninmrp, that apply no default except the
	 * stored-default pair getEditoutletpicture and getEditoutletlocation, and
	 * getLocationtrackingcutofftime.
	 */
	public String getCheckoutletbalanceinorder() {
		return checkoutletbalanceinorder;
	}

	public void setCheckoutletbalanceinorder(String checkoutletbalanceinorder) {
		this.checkoutletbalanceinorder = checkoutletbalanceinorder;
	}

	public String getShownolocationpopup() {
		return shownolocationpopup;
	}

	public void setShownolocationpopup(String shownolocationpopup) {
		this.shownolocationpopup = shownolocationpopup;
	}

	public String getAllowmarkincomplete() {
		return allowmarkincomplete;
	}

	public void setAllowmarkincomplete(String allowmarkincomplete) {
		this.allowmarkincomplete = allowmarkincomplete;
	}

	public String getShowfromwarehouse() {
		return showfromwarehouse;
	}

	public void setShowfromwarehouse(String showfromwarehouse) {
		this.showfromwarehouse = showfromwarehouse;
	}

	public String getShowsyncscreenonlogin() {
		return showsyncscreenonlogin;
	}

	public void setShowsyncscreenonlogin(String showsyncscreenonlogin) {
		this.showsyncscreenonlogin = showsyncscreenonlogin;
	}

	public String getUpdateoutletlocationviamap() {
		return updateoutletlocationviamap;
	}

	public void setUpdateoutletlocationviamap(String updateoutletlocationviamap) {
		this.updateoutletlocationviamap = updateoutletlocationviamap;
	}

	public String getOnlinedsr() {
		return onlinedsr;
	}

	public void setOnlinedsr(String onlinedsr) {
		this.onlinedsr = onlinedsr;
	}

	public String getAbsolutediscountoption() {
		return absolutediscountoption;
	}

	public void setAbsolutediscountoption(String absolutediscountoption) {
		this.absolutediscountoption = absolutediscountoption;
	}

	public String getTabbedgenericforms() {
		return tabbedgenericforms;
	}

	public void setTabbedgenericforms(String tabbedgenericforms) {
		this.tabbedgenericforms = tabbedgenericforms;
	}

	public String getFrequentusedproducts() {
		return frequentusedproducts;
	}

	public void setFrequentusedproducts(String frequentusedproducts) {
		this.frequentusedproducts = frequentusedproducts;
	}

	public String getSuggestedorder() {
		return suggestedorder;
	}

	public void setSuggestedorder(String suggestedorder) {
		this.suggestedorder = suggestedorder;
	}

	/**
	 * Image width and height are kept as Strings with no default and no parsing, so callers get
	 * null when unset and must convert the text themselves.
	 */
	public String getImagewidth() {
		return imagewidth;
	}

	public void setImagewidth(String imagewidth) {
		this.imagewidth = imagewidth;
	}

	public String getImageheight() {
		return imageheight;
	}

	public void setImageheight(String imageheight) {
		this.imageheight = imageheight;
	}

	public String getSaveareabeat() {
		return saveareabeat;
	}

	public void setSaveareabeat(String saveareabeat) {
		this.saveareabeat = saveareabeat;
	}

	public String getUsebuiltincameraapp() {
		return usebuiltincameraapp;
	}

	public void setUsebuiltincameraapp(String usebuiltincameraapp) {
		this.usebuiltincameraapp = usebuiltincameraapp;
	}

	public String getPartialfulfillment() {
		return partialfulfillment;
	}

	public void setPartialfulfillment(String partialfulfillment) {
		this.partialfulfillment = partialfulfillment;
	}

	public String getQuantityinunitcase() {
		return quantityinunitcase;
	}

	public void setQuantityinunitcase(String quantityinunitcase) {
		this.quantityinunitcase = quantityinunitcase;
	}

	/**
	 * Defaults to the literal "21:00:00" when unset. The text is not parsed or validated here, so
	 * a stored value in any other format reaches callers unchanged.
	 */
	public String getLocationtrackingcutofftime() {
		return locationtrackingcutofftime == null ? "21:00:00"
				: locationtrackingcutofftime;
	}

	public void setLocationtrackingcutofftime(String locationtrackingcutofftime) {
		this.locationtrackingcutofftime = locationtrackingcutofftime;
	}

	public String getAddloadintonextday() {
		return addloadintonextday;
	}

	public void setAddloadintonextday(String addloadintonextday) {
		this.addloadintonextday = addloadintonextday;
	}

	/**
	 * Stores "1" into the field on a null read, so editing outlet pictures reads as enabled until
	 * a setter supplies another value.
	 */
	public String getEditoutletpicture() {
		if (editoutletpicture == null) {
			editoutletpicture = "1";
		}
		return editoutletpicture;
	}

	public void setEditoutletpicture(String editoutletpicture) {
		this.editoutletpicture = editoutletpicture;
	}

	/**
	 * Same store-on-read pattern as getEditoutletpicture, with a default of "1".
	 */
	public String getEditoutletlocation() {
		if (editoutletlocation == null) {
			editoutletlocation = "1";
		}
		return editoutletlocation;
	}

	public void setEditoutletlocation(String editoutletlocation) {
		this.editoutletlocation = editoutletlocation;
	}

	public String getShowvatinprintreceipt() {
		return showvatinprintreceipt;
	}

	public void setShowvatinprintreceipt(String showvatinprintreceipt) {
		this.showvatinprintreceipt = showvatinprintreceipt;
	}

	public String getTransactioninmrp() {
		return transactioninmrp;
	}

	public void setTransactioninmrp(String transactioninmrp) {
		this.transactioninmrp = transactioninmrp;
	}

	/**
	 * getMFD and setMFD read and write the showmfgdateinstock field. An unset field reads as "0".
	 */
	public String getMFD() {
		return showmfgdateinstock == null ? "0" : showmfgdateinstock;
	}

	public void setMFD(String mfdDate) {
		showmfgdateinstock = mfdDate;
	}

	public String getTransactionMode() {
		return transactionmode == null ? "0" : transactionmode;
	}

	public void setTransactionMode(String transactionmode) {
		this.transactionmode = transactionmode;
	}

	/**
	 * Defaults to "7" when unset. The value is text; any numeric meaning is decided by callers.
	 */
	public String getClaimBlockingDate() {
		return claimblockingdate == null ? "7" : claimblockingdate;
	}

	public void setClaimBlockingDate(String claimblockingDate) {
		claimblockingdate = claimblockingDate;
	}

	/**
	 * Defaults to "2" when unset, returned as text without parsing.
	 */
	public String getMultiplyingFactor() {
		return multiplyingFactor == null ? "2" : multiplyingFactor;
	}

	public void setMultiplyingFactor(String multiplyingFactor) {
		this.multiplyingFactor = multiplyingFactor;
	}

	public String getSuggestedOrderWithTarget() {
		return suggestedOrderWithTarget == null ? "0"
				: suggestedOrderWithTarget;
	}

	public void setSuggestedOrderWithTarget(String suggestedOrderWithTarget) {
		this.suggestedOrderWithTarget = suggestedOrderWithTarget;
	}

	/**
	 * Setter and getter for hideCreditLimitAndBalance. The getter treats null as "0" without
	 * storing it.
	 */
	public void setHideCreditLimitAndBalance(String hideCreditLimitAndBalance){
		this.hideCreditLimitAndBalance=hideCreditLimitAndBalance;
	}
	public String getHideCreditLimitAndBalance(){
		return (hideCreditLimitAndBalance==null)?"0":hideCreditLimitAndBalance;
	}
	/**
	 * setReturnAsReplacement and getReturnAsReplacement use the salereturnasreplacement field. The
	 * getter returns "0" while it is null.
	 */
	public void setReturnAsReplacement(String returnAsReplacement){
		salereturnasreplacement=returnAsReplacement;
	}
	public String getReturnAsReplacement(){
		return (salereturnasreplacement==null)?"0":salereturnasreplacement;
	}

    /**
     * Defaults to "100" when unset, a higher fallback than any other setting here; the field is
     * not written on read.
     */
    public String getSaleColltnReturn() {
        return SaleColltnReturn == null ? "100" : SaleColltnReturn;
    }

    /**
     * The parameter differs from the capitalized field name in case, so the assignment reaches
     * SaleColltnReturn without a this qualifier.
     */
    public void setSaleColltnReturn(String saleColltnReturn) {
        SaleColltnReturn = saleColltnReturn;
    }
}
