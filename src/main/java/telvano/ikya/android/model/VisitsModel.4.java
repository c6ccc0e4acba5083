package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {
	private final String			TAG						= this.getClass().getSimpleName();
	private String 					mCompanyName 			= "";
	private String 					mCompanyAddress 		= "";
	private String 					mPhone 					= "";
	private String 					mTin 					= "";
	private String 					mTnc 					= "";
	private String 					mLbtNo 					= "";
	private String 					mRetailInvoice 			= "";
	private String 					mSampling;
	String 							CompanyId;
	ApplicationModel 				mApplicationModel;
	private double GrandDiscount;
	private double GrandVat;
	private double GrandTotal;
	
	/**
	 * Builds the bill text for a sale invoice or an order
	 * @param invoiceid invoice id of the sale, or transaction id of the order
	 * @param outletId
	 * @param isSale true for a sale, false for an order
	 * @return {String} bill text
	 **/
	@SuppressLint("DefaultLocale")
	public String getbillDetailsforSku(String invoiceid,String outletId,boolean isSale) {
		StringBuilder  Bill = new StringBuilder();
		boolean isskuCodeWise =false;
		// The sampling flag for the outlet sets the price of every non-free line to 0 in
		// populateSalesDetails.
		mSampling = getStringForSqlQuery("select is_sampling from TelvanoDSMain where outlet_id = '"+outletId+"';");
		if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowPrintReceiptskuCodewise().equalsIgnoreCase("1"))
			isskuCodeWise=true;
	
		if(isSale)
			Bill=populateSalesDetails(invoiceid, outletId,isskuCodeWise);
		else
			Bill=populateOrdersDetails(invoiceid, outletId,isskuCodeWise);

		// GrandTotal and GrandDiscount are instance fields that are never reset here, so values
		// from earlier calls on the same instance carry into this total.
		setGrandTotal(NumberUtils.parseDouble(NumberUtils.roundOff(GrandTotal)));
		setGrandDiscount(NumberUtils.parseDouble(NumberUtils.roundOff(GrandDiscount)));
		return Bill.toString();
	}

	@SuppressLint("DefaultLocale")
	private StringBuilder populateOrdersDetails(String transactionid,String OutletId,boolean isskuCodewise) {
		
		String warehouseId="0";
		warehouseId = applicationModel.getBeatWiseOutletModel().getWarehouseIdForOutlet(OutletId);
		HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);
	
		StringBuilder Bill = new StringBuilder();
		String NEWLINE = "\n";
		// The order is looked up by transaction id to get pk_id. Its detail rows are then read by
		// that key.
		int pkid = getIntForSqlQuery("select pk_id from TelvanoNewOrdersBasic where txnid='"+transactionid+"'");
		if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
			Bill.append("Job Description : "+NEWLINE);
		Cursor OrderDetailCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoNewOrdersDetail where pk_id='"+pkid+"';", null);
		int i=0;
		while (OrderDetailCursor.moveToNext()) {
			String skunitid = OrderDetailCursor.getString(OrderDetailCursor.getColumnIndex("prod_id"));
			String cases = OrderDetailCursor.getString(OrderDetailCursor.getColumnIndex("cases"));
			String units = OrderDetailCursor.getString(OrderDetailCursor.getColumnIndex("units"));
			Logg.d(TAG, " skunitid "+skunitid+" cases: "+cases+" Units:"+units);
			// Each product on the order must be in the warehouse product map for the outlet's
			// warehouse. Otherwise get returns null here.
			PPSkunit skunitstruct = hashMap.get(skunitid).getSkunit();
			String product="";
			if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter()){
				i++;
				product = skunitstruct.getName().toUpperCase();
				Bill.append(i+"."+product+NEWLINE);
			}else{
				product = skunitstruct.getName();
				Bill.append("Product : "+product+NEWLINE);
			}
			if(!applicationModel.getGetCompanyInfoModel().isBajaAutoCenter()){
				final int qtyInCases=NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
				// The qtyincases setting picks which quantities are printed: 0 prints both cases
				// and units, 1 prints cases only, 2 prints units only, and any other value prints
				// neither.
				switch (qtyInCases) {
				case 0:
					Bill.append("Cases : "+cases+"\n");
					Bill.append("Units : "+units+"\n");
					break;
				case 1:
					Bill.append("Cases : "+cases+"\n");
					break;
				case 2:
					Bill.append("Units : "+units+"\n");
					break;
				default:
					break;
				}
				
			}
					
			// The header fields are set once per order line. With no order lines, the setters are
			// never called for this bill.
			Cursor companyyCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCompanyInfo;", null);
			while (companyyCursor.moveToNext()) {
				mCompanyName = companyyCursor.getString(2);
				mCompanyAddress = companyyCursor.getString(3);
				mPhone = companyyCursor.getString(4);
				mTin = companyyCursor.getString(6);
				mTnc = companyyCursor.getString(15);
				mLbtNo = companyyCursor.getString(88);
				mRetailInvoice = companyyCursor.getString(89);
				setName(mCompanyName);
				setAddress(mCompanyAddress);
				setPhone(mPhone);
				// The TIN is printed blank for this company type and taken from the table
				// otherwise.
				if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
					setTin("");
				else
					setTin(mTin);
				setTnc(mTnc);
				setLbtNo(mLbtNo);
				setRetailInvoice(mRetailInvoice);
			}
			companyyCursor.close();
			if(!applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
				Bill.append(NEWLINE);
		}
		OrderDetailCursor.close();

		/*
		 * Grand Total 
		 */
		String totalAmount = getStringForSqlQuery("select amount from TelvanoNewOrdersBasic where txnid='"+transactionid+"';");
		// For an order, the stored order amount becomes the grand total instead of any sum over
		// the lines.
		setGrandTotal(NumberUtils.parseDouble(NumberUtils.roundOff(NumberUtils.parseDouble(totalAmount))));
		return Bill;
	}
	

	/**Builds the invoice text for a sale from its detail rows
	 * @param invoiceid
	 * @return StringBuilder : Invoice Info */
	@SuppressLint("DefaultLocale")
	private StringBuilder populateSalesDetails(String invoiceid,String OutletId,boolean isskuCodewise) {
		
		String product = "";
		String Cases = "";
		String Units = "";
		String Unitspercase = "";
		String discountpercent = "";
		String skunitid = "";
		String status = "";
		String price = "";
		double Prc = 0.0;
		String vat = "";
		int upc = 0;
		double mvat;
		double monlyvatt;
		double quantity;
		String NEWLINE = "\n";
		String warehouseId = "0";
		String productHeading="PRODUCT";
		String qtyHeading="QTY";
		String pricePerUnitHeading="PRICE";
		String vatPerUnitHeading="VAT";
		String amountHeading="AMOUNT";

		warehouseId = applicationModel.getBeatWiseOutletModel().getWarehouseIdForOutlet(OutletId);				
		HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);
		
		// gross amount is used below to derive the discount shown on the invoice
		String grossAmount = getStringForSqlQuery("select gross_amount from TelvanoDSMain where invoice_id = '"+invoiceid+"';");
		
		StringBuilder Bill = new StringBuilder();
		if(isskuCodewise){
			
			// In SKU-code mode there is nothing to lay out without product info, so an empty bill
			// is returned.
			if(applicationModel.getProductInfoApiModel().getProductInfo() == null)
				return new StringBuilder();
		}
			

		Cursor detailDSCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoDSDetail where invoice_id='"+invoiceid+"';", null);
		if (detailDSCursor != null && detailDSCursor.getCount() > 0) {
			if(isskuCodewise){
				
				if (applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()) {
					pricePerUnitHeading="B.PRICE";
					// This is the header for the VAT layout, with column widths 15, 5, 8, 6 and 8.
					// Each detail row at 369-373 must use the same widths to stay aligned.
					String printHeader = StringUtil.getStringFixedLength(productHeading, 15, 1)
							+ StringUtil.getStringFixedLength(qtyHeading, 5, 2)
							+ StringUtil.getStringFixedLength(pricePerUnitHeading, 8, 2)
							+ StringUtil.getStringFixedLength(vatPerUnitHeading, 6, 2)
							+ StringUtil.getStringFixedLength(amountHeading, 8, 2)
							+ NEWLINE;
					if (productHeading != null) {
						int length = productHeading.length();
						int index = 25;
						while (index < length) {
							printHeader = printHeader
									+ StringUtil.getStringFixedLength(productHeading.substring(index), 25, 1) + NEWLINE;
						}
					}
					Bill.append(printHeader);
				} else {
							
					Bill=Bill.append("Product  Qty    /unit  Amount ");
					Bill.append(NEWLINE);
				}
			}
				while (detailDSCursor.moveToNext()) {
					
					String invoiceId = detailDSCursor.getString(1);
					skunitid = detailDSCursor.getString(2);
					PPSkunit ppskunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitid);
					Cases = detailDSCursor.getString(3);
					Units = detailDSCursor.getString(4);
					if(isskuCodewise){
						
						final String unitperCase=ppskunit.getUnitspercase();
						// Cases are folded into Units, so every later use of Units in this mode
						// already holds the full quantity. For example, 2 cases of 12 plus 3 units
						// gives 27. Cases must not be added again after this point.
						int totUnit=NumberUtils.parseInt(Cases)*NumberUtils.parseInt(unitperCase)+NumberUtils.parseInt(Units);
						Units=totUnit+"";
					}					
					discountpercent = detailDSCursor.getString(5);
					status = detailDSCursor.getString(6);
					Logg.d(TAG, "Test2: " + invoiceId + " skunitid " + skunitid + " " + Cases + " " + Units);
					PPSkunit skunitstruct = null;
					String skuCode="";
					if (hashMap != null) {
						skunitstruct = hashMap.get(skunitid).getSkunit();
						product = skunitstruct.getName();
						Unitspercase=skunitstruct.getUnitspercase();					
						upc = NumberUtils.parseInt(Unitspercase);
						skuCode=skunitstruct.getSkucode();
					}
					if (Units == null | Units.equalsIgnoreCase("") | Units.equalsIgnoreCase(" ")) {

					}
					if (Cases == null | Cases.equalsIgnoreCase("") | Cases.equalsIgnoreCase(" ")) {

					}
					// Free lines take the configured free price, and the discount percent is not
					// applied to them.
					if (status.equals("free")) {
						price = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice();
						Prc = NumberUtils.parseDouble(price);
					}
					else {
		
						Float dispercent = NumberUtils.parseFloat(discountpercent);
						if (mSampling.equalsIgnoreCase("1"))
							price = "0";
						else
							if (skunitstruct != null)
								price = skunitstruct.getPrice();
		
						Prc = NumberUtils.parseDouble(price);
		
						if (Prc == 0) {
							Prc = 0.0;
						} else {
							// discount percent of price
							float discountpercent1 = (NumberUtils.parseFloat(price) * dispercent) / 100;
							// Here the discount percent is applied to the unit price. For example,
							// 100.00 at 5% becomes 95.00.
							Prc = Prc - discountpercent1;
						}
		
						// The discounted price is rounded half-up to two decimals. The same figure
						// is used for the line total and is also printed as the price.
						BigDecimal temp = new BigDecimal(Prc);
						temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
						Prc = temp.doubleValue();
						price = temp.toString();
					}
					if (skunitstruct != null) {
						vat = skunitstruct.getVat();
					}
					if(!isskuCodewise){
						Bill=Bill.append("Product : "+product);
						Bill.append(NEWLINE);
						
						final int qtyInCases=NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
						switch (qtyInCases) {
						case 0:
							Bill.append("Cases : "+Cases+"\n");
							Bill.append("Units : "+Units+"\n");
							break;
						case 1:
							Bill.append("Cases : "+Cases+"\n");
							break;
						case 2:
							Bill.append("Units : "+Units+"\n");
							break;
						default:
							break;
						}
						
					}
					
					/*
					 *Code for Discount. 
					 */
					double discnt = 0.0;
					
					final int count = applicationModel.getGetAllDiscountsModel().getDiscountCountforOutlet(OutletId);
					final String variableDiscount = applicationModel.getGetCompanyInfoModel().getapplyvariablediscount();
					if(variableDiscount.equalsIgnoreCase("0") && count > 0) {
						final String discount = applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(OutletId, skunitid);
						// The outlet discount is a percent of the already rounded unit price. It
						// is scaled by the full unit count of the line, which is cases times units
						// per case plus units.
						final double disc = (NumberUtils.parseDouble(discount) / 100) * NumberUtils.parseDouble(price);
						final String discount2 = String.valueOf(disc);
						final BigDecimal disco = new BigDecimal(NumberUtils.parseDouble(discount2));
						// setScale returns a new value and the result is not kept, so disco stays
						// unrounded.
						disco.setScale(2, BigDecimal.ROUND_HALF_UP);
						GrandDiscount += NumberUtils.parseDouble(discount2) * 
								((NumberUtils.parseDouble(Cases) * NumberUtils.parseDouble(Unitspercase)) + NumberUtils.parseDouble(Units));
					}
					double priceAfterDiscount=NumberUtils.parseDouble(price.trim())-discnt;
					double vatPercent=NumberUtils.parseDouble(vat.trim());
					double vatt;
					if(isskuCodewise){					
					quantity=NumberUtils.parseDouble(Units.trim());
					// In SKU-code mode the VAT is computed for the whole quantity at once. The
					// price is taken as VAT-inclusive: with 10 units at 110.00 and 10% VAT,
					// 10*110*10/110 = 100.00.
					vatt=quantity*priceAfterDiscount*vatPercent/(100+vatPercent);
					}
					else{
							quantity = ((upc * NumberUtils.parseDouble(Cases.trim())) + NumberUtils.parseDouble(Units.trim()));
							// Outside SKU-code mode this is the VAT on one unit only. It is
							// multiplied by the quantity further down, in monlyvatt. At 110.00 and
							// 10% VAT this gives 10.00 per unit.
							vatt=priceAfterDiscount*vatPercent/(100+vatPercent);
						}
					mvat=vatt;
					if(isskuCodewise){					
						monlyvatt=vatt;
						}
						else{
							monlyvatt=quantity*vatt;
						}
					
					// The VAT text is formatted to two decimals with the default locale. Later
					// code parses it back, for example to get the base price at 345.
					String mStringVat = String.format("%.2f", mvat);
					String mStringonlyVat = String.format("%.2f", monlyvatt);
					CompanyId=mApplicationModel.getGetCompanyInfoModel().getCompanyId();
					double totalUnits;
					if(isskuCodewise){
						totalUnits = NumberUtils.parseDouble(Units.trim()); 
					}
					else {
						totalUnits = ((upc * NumberUtils.parseDouble(Cases.trim())) + NumberUtils.parseDouble(Units.trim()));
					}
					if(!isskuCodewise){
						if (!applicationModel.getGetCompanyInfoModel().isVishalNatural()) {
							Bill=Bill.append("Price(per unit) : "+price);
							Bill.append(NEWLINE);
						}
								if (!CompanyId.equalsIgnoreCase("161") && !applicationModel.getGetCompanyInfoModel().isVishalNatural()){
								final double basePrice=NumberUtils.parseDouble(price) - NumberUtils.parseDouble(mStringVat);
								Bill=Bill.append("Vat(per unit) : "+(mStringVat));
								Bill.append(NEWLINE);
								Bill=Bill.append("Base Price : "+(NumberUtils.roundOff(basePrice * totalUnits)));
								Bill.append(NEWLINE);
								Bill=Bill.append("Vat : "+(NumberUtils.roundOff(NumberUtils.parseDouble(mStringonlyVat))));
								Bill.append(NEWLINE);
							}
					}
					double totalPrice = totalUnits * Prc;
					
					String totPrice = NumberUtils.roundOff(totalPrice);
				
	
						
						if (!applicationModel.getGetCompanyInfoModel().isVishalNatural() && !isskuCodewise) {
							Bill=Bill.append("Price : "+(NumberUtils.roundOff(totalPrice)));
							Bill.append(NEWLINE);
						}
					
					if(isskuCodewise){
						String sku="";
						if (applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()) {
							// The printed base price removes the VAT from the VAT-inclusive price.
							// At 110.00 and 10% VAT, 110*100/110 = 100.00.
							String basePrice = NumberUtils.roundOff((NumberUtils.parseDouble(price) * 100) / (100 + vatPercent));
							sku = StringUtil.getStringFixedLength(product, 15, 1);
							Units = StringUtil.getStringFixedLength(Units, 5, 2);
							basePrice = StringUtil.getStringFixedLength(basePrice, 8, 2);
							mStringVat = StringUtil.getStringFixedLength(mStringVat, 6, 2);
							totPrice = StringUtil.getStringFixedLength(totPrice, 8, 2);
							Bill=Bill.append(sku+Units+basePrice+mStringVat+totPrice);
							Bill.append(NEWLINE);
						} else {
							// In the narrow layout each column is cut to a fixed width and then
							// padded, so the columns line up: 8 for the SKU code, 6 for units, 6
							// for price and 7 for the total. Longer values lose their trailing
							// characters.
							if (totPrice.length() > 7) {
								totPrice = totPrice.substring(0, 7);
							}
		
							if (price.length() > 6) {					
								price = price.substring(0, 6);
							}
		
							if (Units.length() > 6) {
								Units = Units.substring(0, 6);
							}
		
							if (skuCode.length() > 8) {
								skuCode = skuCode.substring(0, 8);
							}
		
							while (skuCode.length() != 8) {
								skuCode = skuCode + " ";
							}
		
							while (Units.length() != 6) {
								Units = Units + " ";
							}
		
							while (price.length() != 6) {
								price = price + " ";
							}
		
							while (totPrice.length() != 7) {
								totPrice = totPrice + " ";
							}
								
								Bill=Bill.append(skuCode + " "+ Units + " "+ price + " "+ totPrice);
								Bill.append(NEWLINE);
						}
					}
	
					// In SKU-code mode vatt already covers the whole quantity. In the other mode
					// monlyvatt holds the per-unit VAT times the quantity. Either way one line's
					// VAT is added.
					if(isskuCodewise){
						GrandVat = getGrandVat() + vatt;
					}
					else{
						GrandVat = getGrandVat() + monlyvatt; // for grand vat
					}
						
					// The running VAT is rounded to two decimals after each line, so small
					// rounding differences build up across lines.
					setGrandVat(NumberUtils.parseDouble(NumberUtils.roundOff(GrandVat)));
	
					if(isskuCodewise){
						// Units holds the total unit count here, because of the folding at 220.
						// The other branch computes the count from cases and units per case
						// instead.
						GrandTotal = getGrandTotal()+NumberUtils.parseDouble(Units) * NumberUtils .parseDouble(price);
					}
					else {
						GrandTotal = getGrandTotal() + ((upc * NumberUtils.parseDouble(Cases)) + NumberUtils.parseDouble(Units)) * NumberUtils .parseDouble(price);
					}
								setGrandTotal(NumberUtils.parseDouble(NumberUtils.roundOff(GrandTotal)));
	
					// The company header fields are re-read for every detail line, and the last
					// row of TelvanoCompanyInfo wins. The column positions are fixed indexes, so
					// changing the table layout shifts them.
					Cursor companyyCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCompanyInfo;", null);
					while (companyyCursor.moveToNext()) {
						mCompanyName = companyyCursor.getString(2);
						mCompanyAddress = companyyCursor.getString(3);
						mPhone = companyyCursor.getString(4);
						mTin = companyyCursor.getString(6);
						mTnc = companyyCursor.getString(15);
						mLbtNo = companyyCursor.getString(88);
						mRetailInvoice = companyyCursor.getString(89);
						this.setName(mCompanyName);
						this.setAddress(mCompanyAddress);
						this.setPhone(mPhone);
						this.setTin(mTin);
						this.setTnc(mTnc);
						this.setLbtNo(mLbtNo);
						this.setRetailInvoice(mRetailInvoice);
					}
					companyyCursor.close();
					Logg.d(TAG, "DISCOUNT "+(GrandDiscount));
					Bill.append(NEWLINE);
	
			}
				detailDSCursor.close();
		}
		// The discount reported for a sale is the rounded running total minus the gross amount
		// stored for the invoice, so this replaces whatever was accumulated per line above. With a
		// total of 1200.00 and a gross amount of 1250.00 it becomes -50.00.
		GrandDiscount = GrandTotal - NumberUtils.parseDouble(grossAmount);
		return Bill;
	}
	
	}
