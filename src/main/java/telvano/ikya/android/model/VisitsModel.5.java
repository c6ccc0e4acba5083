package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {
	
	private final String TAG;
	private NewVisit mVisit;
	
	private double GrandDiscount;
	private double GrandReturnVat;
	private double GrandReturnTotal;
	private double GrandTotal;
	private double GrandVat;
	
	private String mCompanyName;
	private String mCompanyAddress;
	private String mPhone;
	private String mTin;
	private String mTnc;
	private String mLbtNo;
	private String mRetailInvoice;
	
	private String mSampling;
	String CompanyId;
	private int retrn;
	ApplicationModel mApplicationModel;

	public StringBuilder getReturnDetails(String invoiceid,String outletId){

		String cases ="";
		String units ="";
		
		String product ="";
		String price ="";
		String vat ="";
		String NEWLINE ="\n";
		String status ="purchased";
		String UNDERLINE = "------------------------------\n";
		char BOLD_FONT =  '\b';
		String warehouseId =applicationModel.getBeatWiseOutletModel().getWarehouseIdForOutlet(outletId);
		HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);
		StringBuilder Bill = new StringBuilder();
		
		String query = "select * from TelvanoDSReturns where invoice_id=?;";
		
		Cursor dsReturncursor =applicationModel.getDbHelper().rawQuery(query,new String[]{invoiceid});
		
		if(dsReturncursor !=null && dsReturncursor.getCount()>0){
			
			boolean isskuCodewise=false;
			
			if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowPrintReceiptskuCodewise().equalsIgnoreCase("1")){
				isskuCodewise =true;
			}
			
			Bill.append(UiAliasConstantValues.SALE_RETURN+NEWLINE+NEWLINE+UNDERLINE);
			double Total_price = 0;
			double pricevalue = 0;

			// In SKU-code layout without loaded product info, the builder is replaced, so the
			// caller gets an empty receipt with even the heading dropped.
			if(isskuCodewise && applicationModel.getProductInfoApiModel().getProductInfo()==null){
				Bill = new StringBuilder();
				
			}
			else{
			
				String productcheck ="PRODUCT";
				String qtycheck ="QTY";
				String pricecheck ="PRICE";
				String vatcheck ="VAT";
				String amountcheck ="AMOUNT";
				
				// When VAT is printed as its own column, the price column holds the pre-VAT base
				// price, so the header reads B.PRICE.
				if(applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()){
					pricecheck ="B.PRICE";
				}
				
				if(isskuCodewise){
					
					if(applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()){
						// Header widths are 15+5+8+6+8 = 42 characters; the data rows built
						// further down use the same widths so the columns line up.
						String val2 = StringUtil.getStringFixedLength(productcheck, 15, 1);
						val2+=StringUtil.getStringFixedLength(qtycheck,5,2);
						val2+=StringUtil.getStringFixedLength(pricecheck,8,2);
						val2+=StringUtil.getStringFixedLength(vatcheck,6,2);
						val2+=StringUtil.getStringFixedLength(amountcheck,8,2)+NEWLINE;

						if(productcheck!=null){
							int nextindex = 25;
							int len = productcheck.length();
							while(nextindex < len){
								val2+=StringUtil.getStringFixedLength(productcheck.substring(nextindex),25,1)+NEWLINE;
							}
						}
					
						Bill.append(val2);
						
					}
					else{
						// This header matches the 8/6/6/7-wide data columns written for the layout
						// without a VAT column.
						Bill.append("Product  Qty    /unit  Amount "+NEWLINE);
					}
				}
				while(dsReturncursor.moveToNext()){
					
					String sku_id=dsReturncursor.getString(dsReturncursor.getColumnIndex("skunit_id"));
					String quantity =dsReturncursor.getString(dsReturncursor.getColumnIndex("quantity"));

					mSampling=dsReturncursor.getString(dsReturncursor.getColumnIndex("is_sampling"));
					
					Logg.d(TAG, "Return : "+invoiceid+" skunitid "+
						 sku_id+" "+cases+" "+units);
					
					PPSkunit Info = null;
					String code="";
					
					if(hashMap!=null){
						Info =hashMap.get(sku_id).getSkunit();
						product =Info.getName();
						code=Info.getSkucode();
					}
					
					if(status.equals("free")){
						price =applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice();
						Total_price = NumberUtils.parseDouble(price);
						
					}
					else{
						
						// Sampling rows are priced at 0, so they add nothing to the return totals.
						if(mSampling.equalsIgnoreCase("1")){
							price ="0";
						}
						else if(Info != null){
							price =Info.getPrice();
						}
						Total_price = NumberUtils.parseDouble(price);
						
						double total_units	 =NumberUtils.parseDouble(quantity);
						
						if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
							String discount =applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id);
							
							double retent = NumberUtils.parseDouble(discount);
							double retent2 = NumberUtils.parseDouble(discount);
							
							if(Info.getPrice() != null && !Info.getPrice().equalsIgnoreCase( "")){
								
								// The discount is a percentage of the unit price. For price 100,
								// 10% and quantity 3, retent is 30, returnPrice is 270 and
								// retPrice is 90. Total_price then holds the line total rather
								// than the unit price.
								retent= ((retent/100) * (Double.parseDouble(Info.getPrice())))*total_units;
								
								double returnPrice = (Double.parseDouble(Info.getPrice())*total_units)-retent;
							
								double retPrice = NumberUtils.parseFloat(Info.getPrice()) - (((retent2/100)*(NumberUtils.parseFloat(Info.getPrice()))));
								Total_price = returnPrice;
						
								pricevalue = retPrice;
							}
							
						}
						
						// The line amount is rounded half-up to 2 decimals before it is used for
						// VAT and totals.
						BigDecimal temp = new BigDecimal(Total_price);
						temp = temp.setScale(2,BigDecimal.ROUND_HALF_UP);
						
						Total_price = temp.doubleValue();
						
						// The printed unit price becomes pricevalue rounded half-down to 2
						// decimals, replacing the price text read earlier.
						BigDecimal temp1 = new BigDecimal(pricevalue);
						String pricevalue1 = "";
						pricevalue1 =temp1.setScale(2,BigDecimal.ROUND_HALF_DOWN).toString();
						price=pricevalue1;
						
					}
					if(Info!=null)
						vat =Info.getVat();
					
					if(!isskuCodewise){
						Bill.append("Product : "+product+NEWLINE);
						Bill.append("Quantity : "+quantity+NEWLINE);
					}
					
					// VAT is a percentage included in the gross amount. It is extracted as
					// gross*r/(100+r), so 118 at 18% gives 18.
					double discount1 = NumberUtils.parseDouble(vat.trim());
					double vatt=0d;
					
					// vat is contained in the price, so it is taken out of the gross amount
					if(isskuCodewise){
						// With a discount, Total_price is already the line total, so it is not
						// multiplied by quantity again.
						if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
							vatt =(Total_price*discount1)/(100+discount1);
						}else{
							vatt =(NumberUtils.parseDouble(quantity)*Total_price*discount1)/(100+discount1);
						}
					}
					else{
						vatt =(Total_price*discount1)/(100+discount1);
					}
					
					// mvat is the VAT on the amount in Total_price. In the plain layout that is
					// the VAT per unit, and monlyvatt scales it by quantity.
					double mvat = vatt;
					double monlyvatt =0;
					if(isskuCodewise){
						monlyvatt=vatt;
					}
					else{
						monlyvatt=NumberUtils.parseDouble(quantity)*vatt;
					}
					
					String mStringVat = String.format("%.2f", mvat);
					String mStringonlyVat = String.format("%.2f", monlyvatt);
					
					CompanyId =mApplicationModel.getGetCompanyInfoModel().getCompanyId();
					
					double totalUnits = NumberUtils.parseDouble(quantity);
					
					if(!isskuCodewise){
						if(!applicationModel.getGetCompanyInfoModel().isVishalNatural()){
							Bill.append("Price(per unit) : "+price+NEWLINE);
						}
					
						if(!CompanyId.equalsIgnoreCase("161") && !applicationModel.getGetCompanyInfoModel().isVishalNatural()){
							// Base price is the per-unit price less its VAT. It is multiplied by
							// quantity only when Total_price is a unit price, that is, when there
							// is no discount.
							double BasePrice =NumberUtils.parseDouble(price)-NumberUtils.parseDouble(mStringVat);
							Bill.append("Vat(per unit) : "+mStringVat+NEWLINE);
							
							if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
								Bill.append("Base Price : "+NumberUtils.roundOff(BasePrice)+NEWLINE);
							}
							else{
								Bill.append("Base Price : "+NumberUtils.roundOff(BasePrice*totalUnits)+NEWLINE);
							}
							Bill.append("Vat : "+NumberUtils.roundOff(NumberUtils.parseDouble(mStringonlyVat))+NEWLINE);
						}
					}
					
					double RetrunTotal ;
					// Same rule as the VAT step: a discounted Total_price is already a line total,
					// while an undiscounted one is a unit price.
					if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
						RetrunTotal =Total_price ;
					}
					else{
						RetrunTotal =totalUnits*Total_price ;
					}
					String TotalPrice =NumberUtils.roundOff(RetrunTotal);
					
					if(!applicationModel.getGetCompanyInfoModel().isVishalNatural() && !isskuCodewise){
						Bill.append("Price : "+NumberUtils.roundOff(RetrunTotal)+NEWLINE);
					}
					
					if(isskuCodewise){
						units = quantity;
						
						if(applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()){
							
							// The VAT is backed out of the price, so price 118 at 18% prints a
							// base price of 100.
							String basePrice =NumberUtils.roundOff(NumberUtils.parseDouble(price)*100/(100+discount1));
							
							code = StringUtil.getStringFixedLength(product, 15, 1);
							units = StringUtil.getStringFixedLength(units,5,2);
							basePrice=StringUtil.getStringFixedLength(basePrice,8,2);
							mStringVat=StringUtil.getStringFixedLength(mStringVat,6,2);
							TotalPrice=StringUtil.getStringFixedLength(TotalPrice,8,2);

							Bill.append(code + units+ basePrice +mStringVat+TotalPrice+ NEWLINE);
							
						}
						else{
						
							// Columns of 8+1+6+1+6+1+7 make 30 characters, the width of UNDERLINE.
							// Values are cut or padded to exactly those widths.
							if (TotalPrice.length() > 7) {
								TotalPrice = TotalPrice.substring(0, 7);
							}
							
							if (price.length() > 6) {
								price = price.substring(0, 6);
							}
							
							if (units.length() > 6) {
								units = units.substring(0, 6);
							}

							if (code.length() > 8) {
								code = code.substring(0, 8);
							}
							
							while(code.length()!=8){
								code=code+" ";
							}
							while(units.length()!=6){
								units=units+" ";
							}
							while(price.length()!=6){
								price=price+" ";
							}
							while(TotalPrice.length()!=7){
								TotalPrice=TotalPrice+" ";
							}
							Bill.append(code+" "+units+" "+price+" "+TotalPrice+NEWLINE);
						}
					}
					// Return totals accumulate in the model fields across rows and are never reset
					// here, so repeated calls keep adding. Each step is rounded to 2 decimals.
					if(isskuCodewise)
						GrandReturnVat =getGrandReturnVat()+vatt;
					else
						GrandReturnVat =getGrandReturnVat()+monlyvatt;
					setGrandReturnVat(NumberUtils.parseDouble(NumberUtils.roundOff(GrandReturnVat)));
				
					if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
						GrandReturnTotal =getGrandReturnTotal()+Total_price;
					}
					else{
						GrandReturnTotal =getGrandReturnTotal()+(NumberUtils.parseDouble(quantity)*Total_price);
					}
					setGrandReturnTotal(NumberUtils.parseDouble(NumberUtils.roundOff(GrandReturnTotal)));
					
					Bill.append(NEWLINE);
					// Company details are re-read for every return row, by fixed column position.
					// If there are several rows, the last one wins.
					String compquery ="select * from TelvanoCompanyInfo;";
					Cursor companyyCursor =applicationModel.getDbHelper().rawQuery(compquery, null);
					
					while(companyyCursor.moveToNext()){
						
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
						setTin(mTin);
						setTnc(mTnc);
						setLbtNo(mLbtNo);
						setRetailInvoice(mRetailInvoice);
					}
					
				}
				Bill.append(UNDERLINE);
				
				// The printed total is the accumulated field, which also includes any amounts from
				// earlier calls.
				BigDecimal totalReturnamount = new BigDecimal(GrandReturnTotal);
				
				totalReturnamount = totalReturnamount.setScale(2, BigDecimal.ROUND_HALF_UP);
			
				Bill.append("Total Return Amount :(incl. VAT) : "+totalReturnamount+NEWLINE);
				
				// When returns count as replacements, no payable amount is printed.
				if(!applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()){
					
					// Payable is the grand sale total less the returns and the discount. The sale
					// total and discount must be set before this runs, or they count as 0.
					double totalPrice =(getGrandTotal())-(getGrandReturnTotal())-getGrandDiscount();
					
					BigDecimal temp = new BigDecimal(totalPrice);
					temp = temp.setScale(2,BigDecimal.ROUND_HALF_UP);
					String TOTAL_PRICE = "Total Payable Amount (incl. VAT) : " + temp + NEWLINE;
					// BOLD_FONT is a backspace character placed before the payable line as a
					// printer control.
					Bill.append(UNDERLINE+BOLD_FONT+TOTAL_PRICE+UNDERLINE);
				}
			}
		}
		
		return Bill;
		
	}
	
	public StringBuilder getCollectionsDetails(String Outlet_id) {
		StringBuilder bill = new StringBuilder();
		
		String fordates=DateTimeUtil.getTodayFordate();

		// The LIKE pattern wraps today's date in wildcards, so it matches any fordates value that
		// contains it.
		String whereClause = "outlet_id=? and fordates LIKE ?";
		String args[] = { Outlet_id, "%" + fordates + "%" };
		Cursor collectionscursor = mApplicationModel.getDbHelper().query("TelvanoCollections", null, whereClause, args, null, null, null); 
		
		// With no collections today, the result is an empty builder, not a heading.
		if(collectionscursor!=null && collectionscursor.getCount()>0){
			bill.append("COLLECTIONS\n\n------------------------------\n");
		
			while(collectionscursor.moveToNext()){
				String amount = collectionscursor.getString(collectionscursor.getColumnIndex("amount"));
				String mode = collectionscursor.getString(collectionscursor.getColumnIndex("mode"));
				String txnhdr = collectionscursor.getString(collectionscursor.getColumnIndex("transaction_num"));
				String bankname = collectionscursor.getString(collectionscursor.getColumnIndex("bank_name"));
				String collectionDate = collectionscursor.getString(collectionscursor .getColumnIndex("created"));
				
				bill.append("Amount : "+amount+"\n");
				bill.append("Mode : "+mode+"\n");
				bill.append("Date : "+collectionDate+"\n");
				
				// Only online and cheque modes carry a transaction number and bank name.
				if(mode != null && mode.equalsIgnoreCase("online")){
					bill.append("TXN ID : "+txnhdr+"\n");
					bill.append("Bank Name : "+bankname+"\n");
				}
				else if(mode != null && (mode.equalsIgnoreCase("check") || mode.equalsIgnoreCase("cheque"))){
					bill.append("DD/Check No : "+txnhdr+"\n");
					bill.append("Bank Name : "+bankname+"\n");
				}
				bill.append("\n");
			}
			collectionscursor.close();
		}
		
		return bill;
	}

	/**
	 * Flags the direct-sale invoice as ready to print.
	 */
	public void updateDSMainTableDone(String InvoiceId) {
		
		ContentValues values = new ContentValues();
		values.put("print_ready", 1);
		applicationModel.getDbHelper().update("TelvanoDSMain", values, "invoice_id=?", new String[]{InvoiceId});
		
	}
	
	/**
	 * Fills mVisit with the outlet id, name and address for either a direct-sale invoice or an
	 * order transaction. If no row matches, mVisit is left unchanged.
	 */
	public void updateOutletDetailsForPrinter(String transactionHdr,boolean isDS) {
		
		if(isDS){
			String query = "select * from TelvanoDSMain where invoice_id=?;";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(query, new String[]{transactionHdr});
			while(cursor.moveToNext()){
				// Direct-sale rows store the outlet id and name at fixed column positions 2 and 3.
				String outlet_id = cursor.getString(2);
				String outlet_name = cursor.getString(3);//outlet_name
				
				mVisit.setOutletId(outlet_id);
				mVisit.setOutletName(outlet_name);
				String query1 = "select address from TelvanoBeatWiseOutlets where outlet_id = "+"'"+outlet_id+"';";
				
				String outlet_address =getStringForSqlQuery(query1);
				
				mVisit.setOutletAddress(outlet_address);
				
			}
		}
		else
		{
			String query = "select * from TelvanoNewOrdersBasic where txnid=?;";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(query, new String[]{transactionHdr});
			// Order rows store only the outlet id, so the name and address are looked up from the
			// beat-wise outlet table.
			while (cursor.moveToNext()) {
				String outlet_id = cursor.getString(cursor.getColumnIndex("outlet_id"));
				mVisit.setOutletId(outlet_id);

				//get outlet name
				String name_query = "select name from TelvanoBeatWiseOutlets where outlet_id = " + "'" + outlet_id + "';";
				String outlet_name = getStringForSqlQuery(name_query);
				mVisit.setOutletName(outlet_name);

				//get outlet address
				String address_query = "select address from TelvanoBeatWiseOutlets where outlet_id = " + "'" + outlet_id + "';";
				String outlet_address = getStringForSqlQuery(address_query);
				mVisit.setOutletAddress(outlet_address);

			}
		}
		
	}
	public Cursor getcursorfromQuery(String what,String from,String where){
		String query = "select "+what+" from "+from+" where "+where+";";
		return applicationModel.getDbHelper().rawQuery(query, null);
	}
	
	public double getGrandDiscount() {
		return GrandDiscount;
	}

	public void setGrandDiscount(double grandDiscount) {
		GrandDiscount = grandDiscount;
	}

	public double getGrandVat() {
		return GrandVat;
	}

	public void setGrandVat(double grandVat) {
		GrandVat = grandVat;
	}
	
	public double getGrandReturnTotal() {
		return GrandReturnTotal;
	}

	public void setGrandReturnTotal(double grandReturnTotal) {
		GrandReturnTotal = grandReturnTotal;
	}

	public double getGrandReturnVat() {
		return GrandReturnVat;
	}

	public void setGrandReturnVat(double grandReturnVat) {
		GrandReturnVat = grandReturnVat;
	}

	public double getGrandTotal() {
		return GrandTotal;
	}

	public void setGrandTotal(double grandTotal) {
		GrandTotal = grandTotal;
	}
	public int getRetrn() {
		return retrn;
	}
	public void setRetrn(int retrn) {
		this.retrn = retrn;
	}
	
	/**
	 * A missing company name is stored and returned as an empty string, so callers never receive
	 * null.
	 */
	public String getName() {
		if(mCompanyName == null)
			setName("");
		return mCompanyName;
	}

	public void setName(String name) {
		this.mCompanyName = name;
		
	}

	/**
	 * Same as the name: a null address becomes an empty string.
	 */
	public String getAddress() {
		if(mCompanyAddress == null)
			setAddress("");
		return mCompanyAddress;
	}

	public void setAddress(String address) {
		this.mCompanyAddress = address;
	}

	/**
	 * Same as the name: a null phone becomes an empty string.
	 */
	public String getPhone() {
		if(mPhone == null)
			setPhone("");
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	

}
