/*
 * Builds the tables for the outlet-visit screen from local database rows: past sales, returns,
 * stock counts, collections, activity forms, task updates, comments, orders and pending orders,
 * plus outlet and contact details. Each table is a list of parallel column lists of display
 * strings, with an HTML-bold header at index 0 and one entry per row, so rows line up across
 * columns by index. Most show methods do the same setup before reading any rows: they read the
 * active visit's outlet id, refresh mCategorizedProducts from the product-info model and return
 * null unless the beat-wise download has completed. They then walk a master cursor and, for each
 * master row, a detail cursor. showLastFewOrders also fills mDraftOrders, which getDraftOrders
 * returns afterwards, so it has to run first.
 */
package telvano.ikya.android.model;

import android.database.Cursor;

import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.db.CategoriesProductInfoDb;
import telvano.ikya.android.db.ProductInfoDb;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StOutletInfoActivityModel {
	/**
	 * Log tag taken from the runtime class name, so a subclass would log under its own name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Product catalogue used to resolve skunit ids to names, prices and units per case; most show
	 * methods replace it with the product-info model's current copy before reading, and
	 * setJsonProductInfo replaces it with the supplied data.
	 */
	CategorizedProducts mCategorizedProducts;
	/**
	 * Local store for product rows; only the ApplicationModel constructor creates it, and
	 * setJsonProductInfo writes through it.
	 */
	private ProductInfoDb mProductInfoDb = null;

	/**
	 * Local store for category rows, written before the product rows in setJsonProductInfo.
	 */
	private CategoriesProductInfoDb mCategoriesProductInfoDb = null;

	/**
	 * Source of visit, product, company, user and database state for every query; stays null when
	 * the no-argument constructor is used.
	 */
	private ApplicationModel mApplicationModel;

	/**
	 * Value-added-stock flag read from company info at the start of showLastFewStock; a value of 1
	 * adds the value-added stock columns to that table.
	 */
	private int mValAddedStock;

	/**
	 * Draft-order table built as a side effect of showLastFewOrders; null until that method or
	 * setDraftOrders first runs.
	 */
	private ArrayList<ArrayList<String>> mDraftOrders;

	/**
	 * Leaves the model and both database helpers null, while the show methods and
	 * setJsonProductInfo dereference them.
	 */
	public StOutletInfoActivityModel() {
		init();
	}

	/**
	 * Wires both database helpers to the same application model that the show methods query.
	 */
	public StOutletInfoActivityModel(ApplicationModel mAppModel) {
		mProductInfoDb = new ProductInfoDb(mAppModel);
		mCategoriesProductInfoDb = new CategoriesProductInfoDb(mAppModel);
		mApplicationModel = mAppModel;

		init();
	}

	/**
	 * Replaces the catalogue with an empty one and always reports true.
	 */
	public boolean init() {
		mCategorizedProducts = new CategorizedProducts();
		return true;
	}

	/**
	 * Stores the given catalogue and persists it locally, categories first and products second; a
	 * null argument is stored but nothing is written.
	 */
	public void setJsonProductInfo(CategorizedProducts json) {

		mCategorizedProducts = json;
		Logg.d(TAG, "Inside setJsonProductInfo(CategoriesProducts)");
		if (mCategorizedProducts != null) {

			if (mCategorizedProducts.getCategories() != null && mCategorizedProducts.getCategories().size() > 0) {
			}

			// Insert Categories data to Local db
			mCategoriesProductInfoDb.insert(mCategorizedProducts);

			// Inserting new product data in to DB
			mProductInfoDb.insert(mCategorizedProducts);

		}
	}

	/**
	 * Builds the past-invoice table for the active outlet: one row per invoice line, optional
	 * Discount and Scheme rows under it, then a margin row and a bold total row per invoice.
	 * qtyincases picks the quantity layout: 0 shows cases and loose units as "c,u", 1 shows whole
	 * cases, 2 shows raw units. Returns null when the catalogue is missing, the download is
	 * incomplete or the outlet has no stored sales.
	 */
	public ArrayList<ArrayList<String>> showLastFewSales(String useSizeForCalculation, String qtyincases) {
		double totalMargin = 0;
		double totalPrice = 0;
		double totalMrp = 0;
		int totalCases = 0;
		int totalUnits = 0;
		String totalQtyStr = "";
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> Products = new ArrayList<String>();
		ArrayList<String> quantity = new ArrayList<String>();
		ArrayList<String> mInvoiceId = new ArrayList<String>();
		ArrayList<String> mAmount = new ArrayList<>();

		date.add("<b>Date</b>");

		mInvoiceId.add("<b>Invoice Id</b>");

		Products.add("<b>Products</b>");

		mAmount.add("<b>Amount</b>");

		// useSizeForCalculation 1 changes only this header; the row values below are chosen by
		// qtyincases alone, so rows still follow the qtyincases layout.
		if (useSizeForCalculation != null && useSizeForCalculation.equalsIgnoreCase("1")) {
			quantity.add("<b>Quantity</b>");
		} else if (qtyincases.equalsIgnoreCase("0")) {
			quantity.add("<b>" + UiAliasConstantValues.CASE + "," + UiAliasConstantValues.UNIT + "</b>");
		} else if (qtyincases.equalsIgnoreCase("2")) {
			quantity.add("<b>" + UiAliasConstantValues.UNIT + "</b>");
		} else if (qtyincases.equalsIgnoreCase("1")) {
			quantity.add("<b>" + UiAliasConstantValues.CASE + "</b>");
		}

		// The outlet id comes from the active visit, so a visit must be active before this runs.
		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// The catalogue is refreshed from the product-info model on each call, so a copy set
		// through setJsonProductInfo is replaced here.
		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();
		if (mCategorizedProducts == null) {
			return null;
		}
		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}
		// The count check avoids opening a cursor for an outlet with no stored invoices; that case
		// returns null rather than a header-only table.
		if (mApplicationModel.getLastSalesModel().getNumLastSalesForOutlet(outletid) > 0) {
			Cursor itemCursor = mApplicationModel.getLastSalesModel().getLastSalesForOutletCursor(outletid);

			// Each master row is one invoice; the running totals declared above are reset after it
			// so they never carry across invoices.
			while (itemCursor.moveToNext()) {
				// position counts lines within the current invoice; only the first line shows the
				// date and invoice id.
				int position = 0;

				boolean isItemPresent = false;
				// Columns are read by position here, so this depends on the master table's column
				// order: 3 is the invoice id and 2 a skunit id that the detail rows later replace.
				String invoiceid = itemCursor.getString(3);
				String amount = itemCursor.getString(itemCursor.getColumnIndex("amount"));
				String qty = "";
				String skunitid = itemCursor.getString(2);

				String created = itemCursor.getString(itemCursor.getColumnIndex("created"));
				// Converts the master timestamp from yyyy-MM-dd to dd MMM yyyy for display.
				String dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd");

				Cursor lastfewsaledetailCursor = mApplicationModel.getLastSaleDetail().getLastSaleForInvoiceCursor(
						invoiceid);

				// isItemPresent records that at least one detail line exists; an invoice without
				// lines gets no margin or total rows.
				while (lastfewsaledetailCursor.moveToNext()) {
					isItemPresent = true;
					// When the master row has no created value, the first detail row's timestamp
					// is used instead; once set, later lines keep it.
					if (created == null || created.length() == 0) {
						created = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
								.getColumnIndex("created"));
						dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd");
					}

					String itemAmount = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("amount"));
					String discountAmount = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("discount"));
					String schemeAmount = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("scheme_discount"));

					skunitid = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("skunit_id"));
					qty = lastfewsaledetailCursor.getString(lastfewsaledetailCursor.getColumnIndex("quantity"));
					// The quantity is parsed once as a double and reused for the per-unit discount
					// and scheme products below.
					double quantity1 = NumberUtils.parseDouble(qty);
					double mrp = 0.0;

					String warehouseId = mApplicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
					PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid);
					PPSkunit warehouseSkunit = mApplicationModel.getProductInfoApiModel().getProductInfo()
							.getWarehouseSkunit(warehouseId, skunitid);

					// Line MRP is the warehouse unit MRP times quantity, e.g. 40 x 6 = 240;
					// without a warehouse entry it stays 0 and adds nothing to the totals.
					if (warehouseSkunit != null && mrp == 0) {
						mrp = NumberUtils.parseDouble(warehouseSkunit.getMrp())
								* NumberUtils.parseDouble(qty);
					}

					// Price prefers the warehouse-specific entry over the catalogue entry, because
					// the warehouse check runs second and overwrites it.
					String price = "";
					if (skunit != null) {
						price = skunit.getPrice();
					}
					if (warehouseSkunit != null) {
						price = warehouseSkunit.getPrice();

					}

					// free sku items are left out of the mrp total
					double freeSkuPrice = NumberUtils.parseDouble(mApplicationModel
							.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
					double totalFreeSkuPrice = freeSkuPrice * NumberUtils.parseDouble(qty);

					// A line counts as free when its amount equals the company free-sku price
					// times its quantity; the comparison is exact double equality.
					if (totalFreeSkuPrice != NumberUtils.parseDouble(itemAmount)) {
						totalMrp += mrp;
					}

					// totalMargin sums MRP for every line, free ones included, so it can exceed
					// totalMrp.
					totalMargin += mrp;
					String product_name = mCategorizedProducts.getProductName(skunitid);
					double qtyVal = NumberUtils.parseDouble(qty);

					// Mode 2 lists the raw quantity as a double string, e.g. 6.0; the compound
					// assignment below truncates the running unit total to int.
					if (qtyincases.equalsIgnoreCase("2")) {
						String unitspercase = "";
						int unitspercase1 = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercase1 = NumberUtils.parseInt(unitspercase);

						quantity.add(qtyVal + "");
						totalUnits += qtyVal;
						totalQtyStr = totalUnits + "";

					} else if (qtyincases.equalsIgnoreCase("0")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						int unit = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						// When units per case is not positive, both the case and unit counts stay
						// 0 for this line.
						if (unitspercaseVal > 0) {
							// The cast binds before the division, so the quantity is truncated to
							// int and divided as integers: 25 units at 12 per case gives 2 cases,
							// and 25 % 12 leaves 1 loose unit, shown as "2,1".
							qtycase = (int) qtyVal / unitspercaseVal;
							qtyVal = qtyVal % unitspercaseVal;
							unit = (int) qtyVal;
						}
						quantity.add(qtycase + "," + unit);
						totalCases += qtycase;
						totalUnits += unit;
						totalQtyStr = totalCases + "," + totalUnits;

					} else if (qtyincases.equalsIgnoreCase("1")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						if (unitspercaseVal > 0) {
							// Mode 1 shows whole cases only and drops the remainder, so 25 units
							// at 12 per case shows 2.
							qtycase = (int) qtyVal / unitspercaseVal;
						}
						quantity.add(qtycase + "");
						totalCases += qtycase;
						totalQtyStr = totalCases + "";
					}
					// The line amount comes from the detail row and is rounded only for display;
					// the total row uses the master invoice amount.
					String amt = NumberUtils.roundOff(NumberUtils.parseDouble(itemAmount));
					mAmount.add(amt);

					// Later lines of the same invoice get blank date and id cells, so the invoice
					// reads as one group.
					if (position == 0) {
						date.add(dateFormatted);
						mInvoiceId.add(invoiceid);

					} else {

						date.add("");
					mInvoiceId.add("");
					}

					// Add Product Name to arraylist
					Products.add(product_name);
					position++;

					// With no positive price, the discount row gets no percentage label.
					double priceVal = NumberUtils.parseDouble(price);
					String discountPercentStr = "";

					// Discount and scheme are stored per unit and multiplied by quantity, e.g. a
					// discount of 5 on 4 units gives 20; the percentage is the per-unit discount
					// over the unit price, 5 of 50 being 10%.
					double discountAmt = NumberUtils.parseDouble(discountAmount);
					double discountAmtVal = discountAmt * quantity1;
					String discountAmtStr = NumberUtils.roundOff(discountAmtVal);

					if (priceVal > 0.0) {
						discountPercentStr = "("
								+ NumberUtils.roundOff((100.0 * discountAmt) / priceVal) + "%)";
					}

					double schemeAmt = NumberUtils.parseDouble(schemeAmount);
					double schemeAmtVal = schemeAmt * quantity1;
					String schemeAmtStr = NumberUtils.roundOff(schemeAmtVal);

					Logg.i(TAG, schemeAmt + "");
					Logg.i(TAG, discountAmt + "");

					// With both discount and scheme present, two extra rows are added, Discount
					// then Scheme, each padded with blank cells in the other columns.
					if (discountAmt > 0 && schemeAmt > 0) {

						Products.add("Discount");
						if (qtyincases.equalsIgnoreCase("0") || qtyincases.equalsIgnoreCase("1") || qtyincases.equalsIgnoreCase("2")) {
							quantity.add(" ");
							quantity.add(" ");
						}
						mAmount.add("-" + discountAmtStr + discountPercentStr + "");

						date.add("");

						mInvoiceId.add("");

						Products.add("Scheme");
						mAmount.add("-" + schemeAmtStr + "");

						mInvoiceId.add(" ");
						date.add("");
					}

					else if (discountAmt > 0) {
						// Discount only: one extra row with the negated total discount and its
						// percentage.
						Products.add("Discount");
						date.add("");
						quantity.add(" ");
						mInvoiceId.add(" ");
						mAmount.add("-" + discountAmtStr + discountPercentStr + "");
					} else if (schemeAmt > 0) {
						// Scheme only: one extra row with the negated scheme total and no
						// percentage.
						Products.add("Scheme");
						date.add("");
						mInvoiceId.add("");
						quantity.add(" ");
						mAmount.add("-" + schemeAmtStr + "");

					}

					totalPrice = totalPrice - discountAmtVal - schemeAmtVal;

				} // end of while next for the item within the invoice

				// The detail cursor is closed per invoice, before the next master row is read.
				if (lastfewsaledetailCursor != null && !lastfewsaledetailCursor.isClosed()) {
					lastfewsaledetailCursor.close();
				}

				// Each invoice that has lines ends with two summary rows, padded in the date, id
				// and quantity columns.
				if (isItemPresent) {
					Products.add("Total Margin On MRP");
					date.add(" ");

					mInvoiceId.add(" ");

					quantity.add(" ");

					// Margin is summed MRP minus the master invoice amount, e.g. MRP 1000 against
					// an amount of 800 gives 200, and 200 over a non-free MRP of 1000 is shown as
					// 20%.
					if (totalMargin > 0 && totalMrp > 0) {
						double finalMargin = totalMargin - NumberUtils.parseDouble(amount);
						String percentage = NumberUtils.roundOff((finalMargin / totalMrp) * 100);
						mAmount.add(NumberUtils.roundOff(finalMargin) + "(" + percentage + "%)");
					} else {
						mAmount.add("");
					}

					// The total row shows the master invoice amount with the quantity total in the
					// chosen mode, e.g. "5,3" in mode 0.
					String totalPriceStr = NumberUtils.roundOff(NumberUtils.parseDouble(amount));

					Products.add("<b>Total Price</b>");

					date.add("");

					mInvoiceId.add("");

					quantity.add("<b>" + totalQtyStr + "</b>");

					mAmount.add("<b>" + totalPriceStr + "</b>");

				} // end of on Item Present If
				// Reset per invoice, so the next invoice's margin and quantity totals start from
				// zero.
				totalMargin = 0;
				totalMrp = 0;
				totalPrice = 0;
				totalCases = 0;
				totalUnits = 0;
				totalQtyStr = "";

			} // end of next for the invoice

			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}

			// Column order is date, products, quantity, amount; callers read the columns by index.
			result.add(date);
			result.add(Products);
			result.add(quantity);
			result.add(mAmount);

		} else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the salesman sales-return table for the active outlet, one row per returned line
	 * grouped by transaction. Mode 0 splits the quantity into a cases column and a loose-units
	 * column, mode 1 gives cases only and mode 2 raw units. Returns null when the catalogue is
	 * missing, the download is incomplete or there are no returns.
	 */
	public ArrayList<ArrayList<String>> showLastFewSalesReturns(String useSizeForCalculation, String qtyincases) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> Products = new ArrayList<String>();
		ArrayList<String> return_quantity = new ArrayList<String>();
		ArrayList<String> mInvoiceId = new ArrayList<String>();
		ArrayList<String> mAmount = new ArrayList<>();
		ArrayList<String> cases = new ArrayList<String>();

		date.add("<b>Date</b>");

		mInvoiceId.add("<b>Invoice Id</b>");

		Products.add("<b>Products</b>");

		// Mode 0 uses two header cells here because cases and units are separate columns, unlike
		// the combined "c,u" cell of the sales table.
		if (useSizeForCalculation != null && useSizeForCalculation.equalsIgnoreCase("1")) {
			return_quantity.add("<b>Quantity</b>");
		} else if (qtyincases.equalsIgnoreCase("0")) {
			cases.add("<b>" + UiAliasConstantValues.CASE + "</b>");
			return_quantity.add("<b>" + UiAliasConstantValues.UNIT + "</b>");
		} else if (qtyincases.equalsIgnoreCase("2")) {
			return_quantity.add("<b>" + UiAliasConstantValues.UNIT + "</b>");
		} else if (qtyincases.equalsIgnoreCase("1")) {
			cases.add("<b>" + UiAliasConstantValues.CASE + "</b>");
		}

		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();
		if (mCategorizedProducts == null) {

			return null;
		}
		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}
		// Returns are counted and read through the beat-wise outlet model; a zero count returns
		// null.
		if (mApplicationModel.getBeatWiseOutletModel().getSalemansalesreturn(outletid) > 0) {
			Cursor itemCursor = mApplicationModel.getBeatWiseOutletModel().getSalemansalesreturnCursor(outletid);

			while (itemCursor.moveToNext()) {
				int position = 0;
				// The transaction id links each master row to its returned lines.
				String transactionid = itemCursor.getString(itemCursor.getColumnIndex("transaction_id"));

				Cursor lastfewsaledetailCursor = mApplicationModel.getLastSaleDetail()
						.getLastSalemanSalesReturnCursor(transactionid);

				// Each detail row carries its own fordates value and is formatted per row, but
				// only the first row of a transaction shows it.
				while (lastfewsaledetailCursor.moveToNext()) {

					String created = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("fordates"));
					if (created == null || created.length() == 0) {
						created = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
								.getColumnIndex("fordates"));
					}

					String dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd");

					String actualprice = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("actualprice"));
					String skunitid = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("skunit_id"));
					String qty = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("quantity"));

					String product_name = mCategorizedProducts.getProductName(skunitid);

					PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid);

					double qtyVal = NumberUtils.parseDouble(qty);

					if (qtyincases.equalsIgnoreCase("2")) {
						String unitspercase = "";
						int unitspercase1 = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercase1 = NumberUtils.parseInt(unitspercase);

						return_quantity.add(qtyVal + "");

					} if (qtyincases.equalsIgnoreCase("0")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						int unit = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						if (unitspercaseVal > 0) {
							// At 12 per case, a return of 30 units puts 2 in the cases column and
							// 6 in the units column; a non-positive units per case leaves both at
							// 0.
							qtycase = (int) qtyVal / unitspercaseVal;
							qtyVal = qtyVal % unitspercaseVal;
							unit = (int) qtyVal;
						}
						cases.add(qtycase + "");
						return_quantity.add(unit + "");
					}
					if (qtyincases.equalsIgnoreCase("1")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						if (unitspercaseVal > 0) {
							// Mode 1 keeps only whole cases, so 30 at 12 per case shows 2.
							qtycase = (int) qtyVal / unitspercaseVal;
						}
						cases.add(qtycase + "");

					}

					String amt = NumberUtils.roundOff(NumberUtils.parseDouble(actualprice));

					// The first row of each transaction shows the date and transaction id; later
					// rows leave both blank.
					if (position == 0) {
						date.add(dateFormatted);

						mInvoiceId.add(transactionid);

					} else {

						date.add("");

						mInvoiceId.add("");
					}
					Products.add(product_name);

					position++;

				}
				// Each transaction's detail cursor is closed before the next master row is read.
				if (lastfewsaledetailCursor != null && !lastfewsaledetailCursor.isClosed()) {
					lastfewsaledetailCursor.close();
				}

			} // end of next for the invoice

			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}

			// Which columns are added depends on the mode: date and products, then cases and units
			// for 0, units for 2 or cases for 1, then the transaction ids and the amount list;
			// callers must index by mode.
			result.add(date);
			result.add(Products);
			if (qtyincases.equalsIgnoreCase("0")) {
				result.add(cases);
				result.add(return_quantity);}
			if (qtyincases.equalsIgnoreCase("2")) {
				result.add(return_quantity);
			} if (qtyincases.equalsIgnoreCase("1")) {
				result.add(cases);
			}
			result.add(mInvoiceId);
			result.add(mAmount);

		} else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the stock-at-outlet table from recorded stock counts, one row per counted skunit
	 * grouped by transaction. It adds value-added-stock columns when the company setting is 1.
	 * Quantities follow the same modes as returns: separate case and unit columns for 0, whole
	 * cases for 1, raw units for 2. Returns null when the catalogue is missing, the download is
	 * incomplete or no stock counts exist.
	 */
	public ArrayList<ArrayList<String>> showLastFewStock(String useSizeForCalculation, String qtyincases) {

		// Read on every call, so a company-setting change takes effect the next time the table is
		// built.
		mValAddedStock = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getValAddStk());
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> createdDate = new ArrayList<String>();
		ArrayList<String> Products = new ArrayList<String>();
		ArrayList<String> transaction = new ArrayList<String>();
		ArrayList<String> availableQuantity = new ArrayList<String>();
		ArrayList<String> VASStock = new ArrayList<String>();
		ArrayList<String> cases = new ArrayList<String>();
		ArrayList<String> VASCases = new ArrayList<>();
		ArrayList<String> mAmount = new ArrayList<>();

		createdDate.add("<b>Date</b>");

		Products.add("<b>Products</b>");

		// Headers are set per mode, and each header's column gets row values only in the matching
		// mode, which keeps headers and rows aligned.
		if (qtyincases != null && qtyincases.equalsIgnoreCase("2")) {
			availableQuantity.add("<b>" + UiAliasConstantValues.STOCK_HEADING + "\n (in Units)" + "</b>");

			VASStock.add("<b>" + UiAliasConstantValues.VALUE_ADDED_STOCK + "\n (in Units)" + "</b>");
		} else if (qtyincases.equalsIgnoreCase("0")) {
			availableQuantity.add("<b>" + UiAliasConstantValues.STOCK_HEADING + "\n (in Units)" + "</b>");
			cases.add("<b>" + UiAliasConstantValues.STOCK_HEADING + "\n (in Case)" + "</b>");
			VASCases.add("<b>" + UiAliasConstantValues.VALUE_ADDED_STOCK + "\n (in Cases)" + "</b>");
			VASStock.add("<b>" + UiAliasConstantValues.VALUE_ADDED_STOCK + "\n (in Units)" + "</b>");
		} else if (qtyincases.equalsIgnoreCase("1")) {
			cases.add("<b>" + UiAliasConstantValues.STOCK_HEADING + "\n (in Case)" + "</b>");
			VASCases.add("<b>" + UiAliasConstantValues.VALUE_ADDED_STOCK + "\n (in Cases)" + "</b>");
		}

		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();
		if (mCategorizedProducts == null) {

			return null;
		}
		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}
		if (mApplicationModel.getBeatWiseOutletModel().getStockatoutlet(outletid) > 0) {
			Cursor itemCursor = mApplicationModel.getBeatWiseOutletModel().getStockatoutletCursor(outletid);

			while (itemCursor.moveToNext()) {
				int position = 0;
				String transactionid = itemCursor.getString(itemCursor.getColumnIndex("transaction_id"));

				Cursor lastfewsaledetailCursor = mApplicationModel.getLastSaleDetail()
						.getLastStockatoutletCursor(transactionid);

				// The date comes from fordates, falling back to the row's created value when
				// fordates is empty.
				while (lastfewsaledetailCursor.moveToNext()) {

					String created = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("fordates"));
					if (created == null || created.length() == 0) {
						created = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
								.getColumnIndex("created"));
					}
					String dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd");

					String skunitid = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("skunit_id"));
					String qty = lastfewsaledetailCursor.getString(lastfewsaledetailCursor
							.getColumnIndex("stock_quantity"));
					String vas = lastfewsaledetailCursor.getString(lastfewsaledetailCursor.getColumnIndex
							("vas_stock_quantity"));

					String product_name = mCategorizedProducts.getProductName(skunitid);

					PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid);
					double qtyVal = NumberUtils.parseDouble(qty);
					double vasval = NumberUtils.parseDouble(vas);

					// Mode 2 shows stock and value-added stock as raw unit doubles, e.g. 24.0.
					if (qtyincases.equalsIgnoreCase("2")) {
						
							String unitspercase = "";
							int unitspercase1 = 0;
							if (skunit != null) {
								Logg.d(TAG, "skunit___" + skunitid);

								unitspercase = skunit.getUnitspercase();
							}
							unitspercase1 = NumberUtils.parseInt(unitspercase);

							availableQuantity.add(qtyVal + "");
							VASStock.add(vasval+"");
					
					}
					if (qtyincases.equalsIgnoreCase("0")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						int unit = 0;
						int VASqtycase=0;
						int VASunit=0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);

							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						// Stock and value-added stock are split with the same units per case: 26
						// stock and 13 value-added at 12 per case give 2 cases 2 units and 1 case
						// 1 unit.
						if (unitspercaseVal > 0) {
							qtycase = (int) qtyVal / unitspercaseVal;
							qtyVal = qtyVal % unitspercaseVal;
							unit = (int) qtyVal;
							VASqtycase=(int) vasval / unitspercaseVal;
							vasval=vasval % unitspercaseVal;
							VASunit= (int)vasval ;
						}
						cases.add(qtycase + "");
						availableQuantity.add(unit + "");
                        VASCases.add(VASqtycase+"");
						VASStock.add(VASunit + "");
					}
					if (qtyincases.equalsIgnoreCase("1")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						int VASqtycase = 0;
						if (skunit != null) {
							Logg.d(TAG, "skunit___" + skunitid);
							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						// Mode 1 shows whole cases only, for both quantities.
						if (unitspercaseVal > 0) {
							qtycase = (int) qtyVal / unitspercaseVal;
							VASqtycase=(int) vasval / unitspercaseVal;
						}
						cases.add(qtycase + "");
						VASCases.add(VASqtycase+"");
					}

					// Only the date column is grouped by transaction here; rows fill no id column.
					if (position == 0) {
						createdDate.add(dateFormatted);

					} else {

						createdDate.add("");
					}
					Products.add(product_name);

					position++;

				}
				if (lastfewsaledetailCursor != null && !lastfewsaledetailCursor.isClosed()) {
					lastfewsaledetailCursor.close();
				}

			} // end of next for the invoice

			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}

			// Column order: date, products, the mode's stock columns, the transaction list, then
			// the mode's value-added columns, then the amount list; the column count varies with
			// both settings.
			result.add(createdDate);
			result.add(Products);
			
			if (qtyincases.equalsIgnoreCase("0")) {
				result.add(cases);
				result.add(availableQuantity);
			}if (qtyincases.equalsIgnoreCase("2")) {
				result.add(availableQuantity);
			}

			if (qtyincases.equalsIgnoreCase("1")) {
				result.add(cases);
			}
			

			result.add(transaction);

			
			// Value-added columns, headers included, are left out unless the setting is exactly 1.
			if(mValAddedStock==1)
			{
			if (qtyincases.equalsIgnoreCase("0")) {
				result.add(VASCases);
				result.add(VASStock);
			}if (qtyincases.equalsIgnoreCase("2")) {
				result.add(VASStock);
			}

			if (qtyincases.equalsIgnoreCase("1")) {
				result.add(VASCases);
			}}

			result.add(mAmount);

		} else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the collections table for the active outlet from the locally stored collection rows,
	 * with a date, mode, voucher number and amount per payment. Returns null when the catalogue is
	 * missing, the download is incomplete or no collection rows exist.
	 */
	public ArrayList<ArrayList<String>> showLastFewCollections() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> amt = new ArrayList<String>();
		ArrayList<String> mode = new ArrayList<String>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> voucher = new ArrayList<String>();
		ArrayList<String> moreDetail = new ArrayList<String>();

		mode.add("<b>Mode</b>");
		amt.add("<b>Amount</b>");

		date.add("<b>Date</b>");

		voucher.add("<b>Voucher No.</b>");

		moreDetail.add("<b>Details</b>");
		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();
		if (mCategorizedProducts == null) {
			return null;
		}
		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}
		int count = 1;
		// getLastFewData is given the collections table name, so the rows come from that local
		// table for this outlet.
		Cursor itemCursor = mApplicationModel.getLastActivitiesModel().getLastFewData(outletid,
				"TelvanoCollections");

		while (itemCursor.moveToNext()) {
			String amt1 = itemCursor.getString(itemCursor.getColumnIndex("amount"));
			String amt2 = "";

			String modeStr = itemCursor.getString(itemCursor.getColumnIndex("mode"));
			String voucherStr = itemCursor.getString(itemCursor.getColumnIndex("transaction_id"));
			// Both the Cheque and check spellings are shown as Cheque, and the cheque details
			// string is assembled only for those rows.
			if (modeStr.equalsIgnoreCase("Cheque") || modeStr.equalsIgnoreCase("check")) {
				modeStr = "Cheque";
				String id = itemCursor.getString(itemCursor.getColumnIndex("transaction_num"));
				String status = itemCursor.getString(itemCursor.getColumnIndex("status"));
				String checkDate = itemCursor.getString(itemCursor.getColumnIndex("transaction_date"));
				String bankName = itemCursor.getString(itemCursor.getColumnIndex("bank_name"));
				amt2 = "Status : " + status + "<br>" + "Cheque Date : " + checkDate + "<br>" + "Bank Name : "
						+ bankName + "<br>" + "Cheque Number : " + id;
			}

			// fordates is read as yyyy-MM-dd; created, used in the fallback, is read as yyyy-MM-dd
			// HH:mm:ss.
			String dateStr = itemCursor.getString(itemCursor.getColumnIndex("fordates"));
			String dateFormatted = DateTimeUtil.changeDateFormat(dateStr, "dd MMM yyyy", "yyyy-MM-dd");
			// fall back to the created timestamp when fordates is missing or invalid
			if (dateStr == null || dateStr.equalsIgnoreCase("NA") || dateStr.equalsIgnoreCase("")
					|| dateStr.equalsIgnoreCase("0000-00-00") || dateFormatted.equalsIgnoreCase("")
					|| dateFormatted.equalsIgnoreCase("NA")) {
				dateStr = itemCursor.getString(itemCursor
						.getColumnIndex("created"));
				dateFormatted = DateTimeUtil.changeDateFormat(dateStr, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");
			}

			// Each payment appends one entry to all four columns, so the indexes line up.
			amt.add(amt1);
			mode.add(modeStr);
			date.add(dateFormatted);
			voucher.add(voucherStr);
			count++;
		}
		if (itemCursor != null && !itemCursor.isClosed()) {
			itemCursor.close();
		}
		// A column holding only its header means no payments, which returns null instead of an
		// empty table; the fifth column is an empty list.
		if (amt.size() > 1) {
			ArrayList<String> empty = new ArrayList<String>();
			result.add(date);
			result.add(mode);
			result.add(voucher);
			result.add(amt);
			result.add(empty);
		} else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the activity-form table for the active outlet: one row per stored form field, showing
	 * the form name, its date and a "label : value" detail. Returns null when the download is
	 * incomplete or the outlet has no stored form entries.
	 */
	public ArrayList<ArrayList<String>> showLastFewActivities() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> taskNames = new ArrayList<String>();
		ArrayList<String> created = new ArrayList<String>();
		ArrayList<String> lastFewComments = new ArrayList<String>();
		ArrayList<String> status = new ArrayList<String>();
		HashMap<String, ArrayList<String>> allActivities = new HashMap<String, ArrayList<String>>();
		taskNames.add("<b>Activity</b>");
		created.add("<b>Date</b>");
		lastFewComments.add("<b>Details</b>");
		status.add("");
		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();

		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}
		// A zero count returns null without opening the cursor.
		if (mApplicationModel.getBeatWiseOutletModel().getMultipleActivityFormMain(outletid) > 0) {
			Cursor itemCursor = mApplicationModel.getBeatWiseOutletModel().getMultipleActivityFormCursor(outletid);
			if (itemCursor != null && itemCursor.getCount() > 0) {
				while (itemCursor.moveToNext()) {
					String activityformName = itemCursor.getString(itemCursor
							.getColumnIndex("activityform_name"));
					String activityFormId = itemCursor.getString(itemCursor
							.getColumnIndex("activityform_id"));
					String transactionId = itemCursor.getString(itemCursor.getColumnIndex("transactionid"));
					String label = itemCursor.getString(itemCursor.getColumnIndex("label"));
					String type = itemCursor.getString(itemCursor.getColumnIndex("type"));
					String value = itemCursor.getString(itemCursor.getColumnIndex("value"));
					String fordate = itemCursor.getString(itemCursor
							.getColumnIndex("fordate"));
					int addMoreIndex = itemCursor.getInt(itemCursor
							.getColumnIndex("addmore_index"));

					// An Image field with an empty value is shown as Picture taken.
					if (label.equals("Image")&& value != null && value.isEmpty()) {
						value = "Picture taken";
					}
					// Repeated field groups are numbered from 1, so the first extra copy, at index
					// 1, gets 2 appended to its label.
					if (addMoreIndex > 0) {
						label = label + " " + (addMoreIndex + 1);
					}

					taskNames.add(activityformName);
					created.add(fordate);
					lastFewComments.add(label + " : " + value);
				}
				// Column order is activity, date, status, details.
				result.add(taskNames);
				result.add(created);
				result.add(status);
				result.add(lastFewComments);
			} else {
				// An empty or null cursor yields null rather than a header-only table.
				result = null;
			}
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}
		} else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the task-update table for the active outlet, showing each task name with its due
	 * date, the update date, the status text and the comment. The rows are read directly through a
	 * raw query limited to 15 updates. Unlike the other tables it does not check whether the
	 * download has completed. Returns null when no updates exist.
	 */
	public ArrayList<ArrayList<String>> showLastFewTaskUpdates() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> taskNames = new ArrayList<String>();
		ArrayList<String> created = new ArrayList<String>();
		ArrayList<String> lastFewComments = new ArrayList<String>();
		ArrayList<String> status = new ArrayList<String>();

		taskNames.add("<b>Task</b>");
		created.add("<b>Date</b>");
		lastFewComments.add("<b>Comments</b>");
		status.add("Status");
		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();

		/*** TASK AT OUTLET ***/
		Cursor itemCursor = mApplicationModel
				.getDbHelper()
				.rawQuery("select btu.description as description, btu.fordate as fordate, btu.status_id as status_id, bt.summary as task_name,  bt.duedate as duedate  from TelvanoTaskUpdates btu  left join TelvanoTasks bt  on btu.taskassignee_id=bt.taskassignee_id  where btu.outlet_id=? limit 15",
						new String[] { String.valueOf(outletid) });
		// A null or empty cursor returns null.
		if (itemCursor != null && itemCursor.getCount() > 0) {
			while (itemCursor.moveToNext()) {
				String duedate = itemCursor.getString(itemCursor.getColumnIndex("duedate"));
				if (duedate == null) {
					duedate = "";
				}
				// Keeps only the part before the first space, so a due timestamp in yyyy-MM-dd
				// HH:mm:ss form shows as its date part; a null due date becomes empty.
				int len = duedate.indexOf(" ");
				if (len >= 0) {
					duedate = duedate.substring(0, len);
				}
				String comment = itemCursor.getString(itemCursor.getColumnIndex("description"));
				String createddata = itemCursor.getString(itemCursor.getColumnIndex("fordate"));
				String taskName = itemCursor.getString(itemCursor.getColumnIndex("task_name"));
				String statusIdStr = itemCursor.getString(itemCursor.getColumnIndex("status_id"));
				// Blank update dates are left as they are; others are converted from yyyy-MM-dd
				// HH:mm:ss to dd MMM yyyy.
				if (!createddata.trim().equalsIgnoreCase("")) {
					createddata = DateTimeUtil.changeDateFormat(createddata, "dd MMM yyyy",
							"yyyy-MM-dd HH:mm:ss");
				}
				// The due date is shown in brackets on a new line under the task name.
				taskNames.add(taskName + " <br>[" + duedate + "]");
				created.add(createddata);
				lastFewComments.add(comment);
				int statusId = NumberUtils.parseInt(statusIdStr);
				// Status ids are 1-based indexes into Task.TASK_STATUSES, so id 1 maps to element
				// 0; ids outside 1 to the array length show Invalid status.
				if (statusId >= 1 && statusId <= Task.TASK_STATUSES.length) {

					status.add(Task.TASK_STATUSES[statusId - 1]);
				} else {

					status.add("Invalid status");
				}

			}
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}
			// Column order is task, date, status, comment, then an empty list.
			result.add(taskNames);

			result.add(created);
			result.add(status);
			result.add(lastFewComments);
			result.add(new ArrayList<String>());
		} else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the comments table for the active outlet, with a date, comment, follow-up and next
	 * step per stored comment. Returns null when the download is incomplete or no comments exist.
	 */
	public ArrayList<ArrayList<String>> showLastFewAddcomments() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> addcomment = new ArrayList<String>();
		ArrayList<String> followOn = new ArrayList<String>();
		ArrayList<String> nextstep = new ArrayList<String>();

		// The follow-up and next-step headers appear only when the user's lms workflow value is
		// positive; otherwise they are blank, but the row values are still filled.
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			followOn.add("<b>Follow up</b>");
			nextstep.add("<b>Next Step</b>");
		} else {
			followOn.add("");
			nextstep.add("");
		}
		date.add("<b>Date</b>");
		addcomment.add("<b>Comment</b>");
		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;

		} else {
			String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
			if (mApplicationModel.getBeatWiseOutletModel().getAddcomment(outletid) > 0) {
				Cursor itemCursor = mApplicationModel.getBeatWiseOutletModel().getAddcommentCursor(outletid);

				if (itemCursor != null) {
					while (itemCursor.moveToNext()) {
						String comments = itemCursor.getString(itemCursor
								.getColumnIndex("comment"));
						String created = itemCursor.getString(itemCursor
								.getColumnIndex("created"));
						String followon = itemCursor.getString(itemCursor
								.getColumnIndex("followon"));
						String nextStep = itemCursor.getString(itemCursor
								.getColumnIndex("nextstep"));
						// created is first read as yyyy-MM-dd HH:mm:ss; an empty result triggers
						// the date-only fallback below.
						String dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy",
								"yyyy-MM-dd HH:mm:ss");
						if (dateFormatted.equals("")) {
							// These formats use the device's default locale for month names.
							DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
							DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

							String inputDateStr = created;
							// If the date-only parse also fails, date1 keeps its initial value,
							// the current time, so today's date is shown.
							Date date1 = new Date();
							try {
								date1 = inputFormat.parse(inputDateStr);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							String outputDateStr = outputFormat.format(date1);
							date.add(outputDateStr);
						} else {
							date.add(dateFormatted);
						}
						addcomment.add(comments);
						followOn.add(followon);
						nextstep.add(nextStep);
					}
					itemCursor.close();
					// Column order is date, comment, follow-up, next step.
					result.add(date);
					result.add(addcomment);
					result.add(followOn);
					result.add(nextstep);

				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return result;
	}

	/**
	 * Builds the past-orders table for the active outlet and, as a side effect, the draft-order
	 * table stored in mDraftOrders. Each order adds its lines, Discount and Scheme rows, a margin
	 * row and a bold total row. Orders whose pjp_type is draft send their item cells to the draft
	 * columns. Returns null when the catalogue is missing, the download is incomplete, or any
	 * order line lacks a created timestamp.
	 */
	public ArrayList<ArrayList<String>> showLastFewOrders(String useSizeForCalculation, String qtyincases) {
		double totalMargin = 0;
		double totalPrice = 0;
		double totalMrp = 0;
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> Products = new ArrayList<String>();
		ArrayList<String> quantity = new ArrayList<String>();
		ArrayList<String> order_idstr = new ArrayList<String>();
		ArrayList<String> amount = new ArrayList<>();
		// Reset before any early return, so a null result still leaves getDraftOrders with an
		// empty list.
		mDraftOrders = new ArrayList<ArrayList<String>>();
		ArrayList<String> draftOrdersDate = new ArrayList<String>();
		ArrayList<String> draftOrdersProducts = new ArrayList<String>();
		ArrayList<String> draftOrdersQuantity = new ArrayList<String>();
		ArrayList<String> draftOrdersTransaction = new ArrayList<String>();
		ArrayList<String> draftOrderCases = new ArrayList<String>();
		ArrayList<String> draftOrderAmount = new ArrayList<>();

		date.add("<b>Date</b>");

		order_idstr.add("<b>Order Id</b>");

		Products.add("<b>Products</b>");

		amount.add("<b>Amount<b>");
		// The draft columns get their own headers, and the draft amount column is built apart from
		// the main one.
		draftOrdersDate.add("<b>Date</b>");

		draftOrdersProducts.add("<b>Products</b>");
		draftOrdersTransaction.add("<b>Transaction Id</b>");
		draftOrderAmount.add("<b>Amount<b>");

		// In mode 1 the draft case count goes into draftOrderCases rather than
		// draftOrdersQuantity, which is why that column has its own header.
		if (useSizeForCalculation != null && useSizeForCalculation.equalsIgnoreCase("1")) {
			quantity.add("<b>Quantity</b>");
		} else if (qtyincases.equalsIgnoreCase("0")) {
			quantity.add("<b>" + UiAliasConstantValues.CASE + "," + UiAliasConstantValues.UNIT + "</b>");
			draftOrdersQuantity.add("<b>" + UiAliasConstantValues.CASE + "," + UiAliasConstantValues.UNIT + "</b>");
		} else if (qtyincases.equalsIgnoreCase("2")) {
			quantity.add("<b>" + UiAliasConstantValues.UNIT + "</b>");
			draftOrdersQuantity.add("<b>" + UiAliasConstantValues.UNIT + "</b>");
		} else if (qtyincases.equalsIgnoreCase("1")) {

			quantity.add("<b>" + UiAliasConstantValues.CASE + "</b>");
			draftOrderCases.add("<b>" + UiAliasConstantValues.CASE + "</b>");
		}

		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();

		if (mCategorizedProducts == null) {
			return null;
		}

		if (mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
			// Read once per call; when false, orders whose pjp_type is fulfilled are skipped
			// entirely.
			boolean isShowPendingOrders = mApplicationModel.getGetCompanyInfoModel().isShowPendingOrders();
			Cursor itemCursor2 = mApplicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoLastOrderMain where outlet_id=?;",
							new String[] { String.valueOf(outletid) });
			// Each master row is one order, and its status comes from the pjp_type column.
			while (itemCursor2.moveToNext()) {
				boolean isdraft = false;
				boolean isItemPresent = false;
				double totalMarginPrice = 0.0;
				String status = itemCursor2.getString(itemCursor2.getColumnIndex("pjp_type"));
				if (!isShowPendingOrders) {
					if (status.equalsIgnoreCase("fulfilled")) {
						continue;
					}
				}
				if (status.equalsIgnoreCase("draft")) {
					isdraft = true;
				}

				int position = 0;
				// The order id is read from column 3 by position, so this relies on the master
				// table's column order.
				String order_id = itemCursor2.getString(3);

				if (order_id.trim().equalsIgnoreCase("")) {
					Logg.d(TAG, "OrderId" + order_id);
				}
				Cursor itemCursor = mApplicationModel
						.getDbHelper()
						.rawQuery(
								"select * from TelvanoLastOrderDetail where order_id=?;",
								new String[] { String.valueOf(order_id) });
				double quantity1 = 0.0;
				int totalCases = 0;
				int totalUnits = 0;
				String totalQtyStr = "";
				// Detail columns 2, 3 and 7 are read by position as the skunit id, quantity and
				// created timestamp.
				while (itemCursor.moveToNext()) {
					isItemPresent = true;
					String dateFormatted = null;
					String skunitid1 = itemCursor.getString(2);

					String qty = itemCursor.getString(3);
					String created = itemCursor.getString(7);
					String discountAmount = itemCursor.getString(itemCursor
							.getColumnIndex("discount"));
					String schemeAmount = itemCursor.getString(itemCursor
							.getColumnIndex("scheme_discount"));

					String amount1 = itemCursor
							.getString(itemCursor.getColumnIndex("amount"));

					// The detail row's stored MRP is used first; only a zero MRP falls back to
					// warehouse unit MRP times quantity, e.g. 40 x 6 = 240.
					double mrp = NumberUtils.parseDouble(itemCursor.getString(itemCursor
							.getColumnIndex("mrp")));

					String warehouseId = mApplicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
					PPSkunit warehouseSkunit = mApplicationModel.getProductInfoApiModel().getProductInfo()
							.getWarehouseSkunit(warehouseId, skunitid1);

					if (mrp == 0 && warehouseSkunit != null) {
						mrp = NumberUtils.parseDouble(warehouseSkunit.getMrp())
								* NumberUtils.parseDouble(qty);
					}

					// free sku items are left out of the mrp total
					double freeSkuPrice = NumberUtils.parseDouble(mApplicationModel
							.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
					double totalFreeSkuPrice = freeSkuPrice * NumberUtils.parseDouble(qty);

					if (totalFreeSkuPrice != NumberUtils.parseDouble(amount1)) {
						totalMrp += mrp;
					}

					totalMargin += mrp;
					// totalPrice starts as the sum of line amounts and later has each line's
					// discount and scheme values subtracted; totalMarginPrice keeps the plain sum
					// for the margin.
					totalPrice += NumberUtils.parseDouble(amount1);
					totalMarginPrice += NumberUtils.parseDouble(amount1);

					// A missing created value abandons the whole table and returns null, even if
					// earlier orders were already collected.
					if (created == null || created.equalsIgnoreCase("")) {
						return null;

					}
					String price = "";
					if (created != null && !created.equalsIgnoreCase("")) {
						dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy",
								"yyyy-MM-dd HH:mm:ss");
					}

					String product_name = mCategorizedProducts.getProductName(skunitid1);
					PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid1);
					if (skunit != null) {
						price = skunit.getPrice();
					}
					if (warehouseSkunit != null) {
						price = warehouseSkunit.getPrice();

					}
					// quantity1 keeps the raw unit quantity for the discount and scheme products,
					// since mode 0 later reduces qtyVal to a remainder.
					double qtyVal = NumberUtils.parseDouble(qty);
					quantity1 = qtyVal;
					if (qtyincases.equalsIgnoreCase("2")) {
						String unitspercase = "";
						if (skunit != null) {
							unitspercase = skunit.getUnitspercase();
						}

						// Draft lines go to the draft product and quantity columns; all others go
						// to the main columns.
						if (isdraft) {
							draftOrdersProducts.add(product_name);
							draftOrdersQuantity.add(qtyVal + "");
						} else {
							Products.add(product_name);
							quantity.add(qtyVal + "");
						}
						totalUnits += qtyVal;
						totalQtyStr = totalUnits + "";

					} else if (qtyincases.equalsIgnoreCase("0")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						int unit = 0;
						if (skunit != null) {
							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						if (unitspercaseVal > 0) {
							// The case split is the same as in the sales table: 25 at 12 per case
							// gives "2,1", and a non-positive units per case gives "0,0".
							qtycase = (int) qtyVal / unitspercaseVal;
							qtyVal = qtyVal % unitspercaseVal;
							unit = (int) qtyVal;
						}
						if (isdraft) {
							draftOrdersProducts.add(product_name);
							draftOrdersQuantity.add(qtycase + "," + unit);
						} else {
							Products.add(product_name);
							quantity.add(qtycase + "," + unit);
						}

						totalCases += qtycase;
						totalUnits += unit;
						totalQtyStr = totalCases + "," + totalUnits;

					} else if (qtyincases.equalsIgnoreCase("1")) {
						String unitspercase = "";
						int unitspercaseVal = 0;
						int qtycase = 0;
						if (skunit != null) {
							unitspercase = skunit.getUnitspercase();
						}
						unitspercaseVal = NumberUtils.parseInt(unitspercase);
						if (unitspercaseVal > 0) {
							qtycase = (int) qtyVal / unitspercaseVal;
						}
						if (isdraft) {
							draftOrdersProducts.add(product_name);
							draftOrderCases.add(qtycase + "");
						} else {
							Products.add(product_name);
							quantity.add(qtycase + "");
						}

						totalCases += qtycase;
						totalQtyStr = totalCases + "";
					}

					if (position == 0) {
						// Status 0 or 1 shows only the date with a blank order id; submitted shows
						// the date with (submitted) and a blank id; any other status shows the
						// date, the status in brackets and the order id, with drafts going to the
						// draft columns instead.
						if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("1")) {
							date.add(dateFormatted);
							order_idstr.add("");
						} else if (status.equalsIgnoreCase("submitted")) {
							date.add(dateFormatted + "\n" + "(" + status + ")");
							order_idstr.add("");
						} else {
							if (isdraft) {
								draftOrdersDate.add(dateFormatted);
								draftOrdersTransaction.add(order_id);
							} else {
								date.add(dateFormatted + "\n" + "(" + status + ")");
								order_idstr.add(order_id);
							}
						}

					} else {
						// Later lines of an order get blank date and id cells in whichever column
						// set the order uses.
						if (isdraft) {
							draftOrdersDate.add("");
							draftOrdersTransaction.add("");
						} else {
							date.add("");
							order_idstr.add("");
						}
					}

					position++;

					// The per-unit discount times the unit quantity, e.g. 5 x 4 = 20, is the
					// default discount value; it is replaced below when variable discount is on.
					double priceVal = NumberUtils.parseDouble(price);

					double discountAmt = NumberUtils.parseDouble(discountAmount);
					double discountAmtVal = discountAmt * quantity1;
					String discountAmtStr = NumberUtils.roundOff(discountAmtVal);

					if (isdraft) {
						draftOrderAmount.add(NumberUtils.roundOff(NumberUtils.parseDouble(amount1)));
					} else {
						amount.add(NumberUtils.roundOff(NumberUtils.parseDouble(amount1)));
					}

					double Productamount = NumberUtils.parseDouble(amount1);
					String discountPercentStr = "";
					boolean isVariableDiscount = mApplicationModel.getGetCompanyInfoModel().isVariableDiscount();

					// with variable discount the stored discount is a percentage of the amount
					if (isVariableDiscount) {
						// Variable discount: a stored value of 10 against a line amount of 200
						// gives 20, labelled (10%).
						discountAmtVal = (Productamount * discountAmt) / 100;
						discountAmtStr = NumberUtils.roundOff(discountAmtVal);
						discountPercentStr = "(" + NumberUtils.roundOff(discountAmt) + "%)";
					} else {
						// Fixed discount: the percentage is the per-unit discount over the unit
						// price, 5 of 50 being 10%; with no positive price no label is shown.
						if (priceVal > 0.0) {
							discountPercentStr = "("
									+ NumberUtils.roundOff((100.0 * discountAmt) / priceVal) + "%)";
						}
					}

					double schemeAmt = NumberUtils.parseDouble(schemeAmount);
					double schemeAmtVal = schemeAmt * quantity1;
					String schemeAmtStr = NumberUtils.roundOff(schemeAmtVal);

					Logg.i(TAG, schemeAmt + "");
					Logg.i(TAG, discountAmt + "");

					// With both discount and scheme present, two rows are added, Discount then
					// Scheme, each padded with blank cells in the date and id columns.
					if (discountAmt > 0 && schemeAmt > 0) {

						Products.add("Discount");
						if (qtyincases.equalsIgnoreCase("0") || qtyincases.equalsIgnoreCase("1") || qtyincases.equalsIgnoreCase("2")) {
							quantity.add(" ");
							quantity.add(" ");
						}
						amount.add("-" + discountAmtStr + discountPercentStr + "");

						date.add("");

						order_idstr.add("");

						Products.add("Scheme");
						amount.add("-" + schemeAmtStr + "");

						date.add("");

						order_idstr.add("");
					}

					else if (discountAmt > 0) {
						Products.add("Discount");
						date.add("");
						order_idstr.add("");
						quantity.add(" ");
						amount.add("-" + discountAmtStr + discountPercentStr + "");

					} else if (schemeAmt > 0) {
						Products.add("Scheme");
						date.add("");
						order_idstr.add("");
						quantity.add(" ");
						amount.add("-" + schemeAmtStr + "");

					}

					// Example: lines of 200 and 100, with a discount value of 20 and a scheme
					// value of 10, give a total of 270.
					totalPrice = totalPrice - discountAmtVal - schemeAmtVal;

				}
				// An order with no detail lines gets no summary rows.
				if (isItemPresent) {

					Products.add("Total Margin On MRP");
					date.add("");
					order_idstr.add("");
					quantity.add("");
					// The margin is summed MRP minus summed line amounts. The cell is filled only
					// when both that margin and the MRP base are positive.
					if (totalMargin > 0) {

						double finalMargin = totalMargin - totalMarginPrice;
						if (finalMargin > 0 && totalMrp > 0) {
							String percentage = NumberUtils.roundOff((finalMargin / totalMrp) * 100);
							amount.add("" + NumberUtils.roundOff(finalMargin) + "(" + percentage + "%)");

						} else {
							amount.add("");
						}

					} // end of if with respect to total margin

					else {
						amount.add("");
					}
					Products.add("<b>Total Price</b>");
					date.add("");
					order_idstr.add("");
					quantity.add("<b>" + totalQtyStr + "</b>");

					// Unlike the sales table, the bold total here is the computed net of line
					// amounts after discounts and schemes, not a stored order amount.
					amount.add("<b>" + NumberUtils.roundOff(totalPrice) + "</b>");

				}
				// Reset per order so totals never carry across orders; the case and unit totals
				// are declared inside the loop.
				totalMargin = 0.0;
				totalMrp = 0.0;
				totalPrice = 0.0;

				if (itemCursor != null && !itemCursor.isClosed()) {
					itemCursor.close();
				}

			}
			// Column order is date, order id, products, quantity, amount, then an empty list.
			result.add(date);
			result.add(order_idstr);
			result.add(Products);
			result.add(quantity);
			ArrayList<String> empty = new ArrayList<String>();
			result.add(amount);
			result.add(empty);
			// Draft table columns are date, products, the mode's quantity or case column,
			// transaction id, then the same empty list instance that the main table holds.
			mDraftOrders.add(draftOrdersDate);
			mDraftOrders.add(draftOrdersProducts);
			if (qtyincases.equalsIgnoreCase("0")) {
				mDraftOrders.add(draftOrdersQuantity);
			} else if (qtyincases.equalsIgnoreCase("2")) {
				mDraftOrders.add(draftOrdersQuantity);
			} else if (qtyincases.equalsIgnoreCase("1")) {

				mDraftOrders.add(draftOrderCases);
			}
			mDraftOrders.add(draftOrdersTransaction);
			mDraftOrders.add(empty);
			// Publishes the draft table for getDraftOrders.
			setDraftOrders(mDraftOrders);

			if (itemCursor2 != null && !itemCursor2.isClosed()) {
				itemCursor2.close();
			}

		}

		else {
			return null;
		}

		return result;

	}

	/**
	 * Builds the pending-orders table for the active outlet from the pending-order tables, with a
	 * date, product, quantity and order id per line. Unlike the orders table it has no discount,
	 * margin or total rows, and it returns a header-only table when no pending orders exist.
	 * Returns null when the catalogue is missing, the download is incomplete or a line lacks a
	 * created timestamp.
	 */
	public ArrayList<ArrayList<String>> showLastFewPendingOrders(String useSizeForCalculation, String qtyincases) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> Products = new ArrayList<String>();
		ArrayList<String> quantity = new ArrayList<String>();
		ArrayList<String> order_idstr = new ArrayList<String>();

		date.add("<b>Date</b>");

		order_idstr.add("<b>Order Id</b>");

		Products.add("<b>Products</b>");

		// The header says units in every mode except 1, where quantities are converted to cases.
		if (useSizeForCalculation != null && useSizeForCalculation.equalsIgnoreCase("1")) {
			quantity.add("<b>Quantity</b>");
		} else if (!qtyincases.equalsIgnoreCase("1")) {
			quantity.add("<b>Quantity (in units)</b>");
		} else {

			quantity.add("<b>Quantity (in (" + UiAliasConstantValues.CASE + "(s))</b>");
		}

		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();

		if (mCategorizedProducts == null) {
			return null;
		}

		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}

		Cursor itemCursor2 = mApplicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoPendingOrderMain where outlet_id=?;",
						new String[] { String.valueOf(outletid) });
		while (itemCursor2.moveToNext()) {

			String status = itemCursor2.getString(itemCursor2
					.getColumnIndex("pjp_type"));

			int position = 0;
			// The order id and detail columns 2, 3 and 7 are read by position.
			String order_id = itemCursor2.getString(3);

			if (order_id.trim().equalsIgnoreCase("")) {
				Logg.d(TAG, "OrderId" + order_id);
			}
			Cursor itemCursor = mApplicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoPendingOrderDetail where order_id=?;",
							new String[] { String.valueOf(order_id) });
			while (itemCursor.moveToNext()) {

				String dateFormatted = null;
				String skunitid1 = itemCursor.getString(2);
				String qty = itemCursor.getString(3);
				String created = itemCursor.getString(7);

				// if created string is null exit

				if (created == null || created.equalsIgnoreCase("")) {
					return null;

				} else {
					dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy",
							"yyyy-MM-dd HH:mm:ss");
				}

				String product_name = mCategorizedProducts.getProductName(skunitid1);
				PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid1);

				double qtyVal = NumberUtils.parseDouble(qty);

				if (qtyincases.equalsIgnoreCase("1")) {
					String unitspercase = "1";
					int unitspercase1 = 0;
					if (skunit != null) {
						unitspercase = skunit.getUnitspercase();
					}
					unitspercase1 = NumberUtils.parseInt(unitspercase);

					if (unitspercase1 > 0) {
						// Cases here come from a double division, so 30 at 12 per case gives 2.5;
						// getQtyToDisplay then shows 2 or 2.5 depending on the decimal-quantity
						// setting.
						qtyVal = qtyVal / unitspercase1;
					}
				}

				// The display string is scaled by pack size when useSizeForCalculation is 1.
				qty = getQtyToDisplay(skunit, qtyVal, useSizeForCalculation);

				// On the first line of each order, status 0 or 1 and submitted leave the id blank;
				// other statuses show the status in brackets and the order id.
				if (position == 0) {
					if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("1")) {
						date.add(dateFormatted);
						order_idstr.add("");
					} else if (status.equalsIgnoreCase("submitted")) {
						date.add(dateFormatted + "\n" + "(" + status + ")");
						order_idstr.add("");
					} else {
						date.add(dateFormatted + "\n" + "(" + status + ")");
						order_idstr.add(order_id);
					}

				} else {

					date.add("");
					order_idstr.add("");
				}

				position++;

				// Add Product Name and quantity to arraylist
				Products.add(product_name);
				quantity.add(qty);

			}
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}

		}
		// Column order is date, products, quantity, order id, then an empty list, which differs
		// from showLastFewOrders.
		ArrayList<String> empty = new ArrayList<String>();
		result.add(date);
		result.add(Products);
		result.add(quantity);
		result.add(order_idstr);
		result.add(empty);

		if (itemCursor2 != null && !itemCursor2.isClosed()) {
			itemCursor2.close();
		}

		return result;

	}

	/**
	 * Builds a pending-orders view from the last-order tables by subtracting the quantities
	 * already invoiced per skunit from each ordered quantity. Draft orders and fully invoiced
	 * lines produce no rows. Returns the same column layout as showLastFewPendingOrders, or null
	 * under the same conditions.
	 */
	private ArrayList<ArrayList<String>> showLastFewPendingOrders1(String useSizeForCalculation, String qtyincases) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<String> Products = new ArrayList<String>();
		ArrayList<String> quantity = new ArrayList<String>();
		ArrayList<String> order_idstr = new ArrayList<String>();

		date.add("<b>Date</b>");

		order_idstr.add("<b>Order Id</b>");

		Products.add("<b>Products</b>");

		if (useSizeForCalculation != null && useSizeForCalculation.equalsIgnoreCase("1")) {
			quantity.add("<b>Quantity</b>");
		} else if (!qtyincases.equalsIgnoreCase("1")) {
			quantity.add("<b>Quantity (in units)</b>");
		} else {

			quantity.add("<b>Quantity (in (" + UiAliasConstantValues.CASE + "(s))</b>");
		}

		String outletid = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();

		if (mCategorizedProducts == null) {
			return null;
		}

		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		}

		Cursor itemCursor2 = mApplicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoLastOrderMain where outlet_id=?;",
						new String[] { String.valueOf(outletid) });
		while (itemCursor2.moveToNext()) {
			boolean isdraft = false;

			String status = itemCursor2.getString(itemCursor2
					.getColumnIndex("pjp_type"));
			if (status.equalsIgnoreCase("draft")) {
				isdraft = true;
			}

			int position = 0;
			String order_id = itemCursor2.getString(3);

			if (order_id.trim().equalsIgnoreCase("")) {
				Logg.d(TAG, "OrderId" + order_id);
			}
			// sum up the quantities already invoiced per skunit
			Cursor saleCursor = mApplicationModel
					.getDbHelper()
					.rawQuery(
							"select distinct(invoiceid) from TelvanoLastSaleMain where order_id=?"
									+ " OR id in " + "(select payment_id from "
									+ "TelvanoPaymentordermappings" + ");",
							new String[] { String.valueOf(order_id) });
			// Maps each skunit id to the total quantity invoiced against it; invoices are matched
			// either by this order id or by appearing in the payment mapping table.
			HashMap<String, String> saleQty = new HashMap<String, String>();
			if (saleCursor != null) {
				while (saleCursor.moveToNext()) {
					String invoiceId = saleCursor.getString(saleCursor
							.getColumnIndex("invoiceid"));
					Logg.d(TAG, "Invoice id: " + invoiceId);
					Cursor saleItemCursor = mApplicationModel.getDbHelper().rawQuery(
							"select * from TelvanoLastSaleDetail where invoiceid=?;",
							new String[] { String.valueOf(invoiceId) });
					if (saleItemCursor != null) {
						while (saleItemCursor.moveToNext()) {

							String skunitId = saleItemCursor.getString(saleItemCursor
									.getColumnIndex("skunit_id"));
							String qtyStr = saleItemCursor.getString(saleItemCursor
									.getColumnIndex("quantity"));
							String existingQty = saleQty.get(skunitId);
							// Running total per skunit: invoices of 3 and 4 for the same skunit
							// leave 7.
							int qty = NumberUtils.parseInt(qtyStr) + NumberUtils.parseInt(existingQty);

							saleQty.put(skunitId, qty + "");

							Logg.d(TAG, "Sale quantity: skunit Id - " + skunitId + ", " + "Quantity - "
									+ qty);

						}
						saleItemCursor.close();
					}
				}
				saleCursor.close();
			}
			Cursor itemCursor = mApplicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoLastOrderDetail where order_id=?;",
							new String[] { String.valueOf(order_id) });
			while (itemCursor.moveToNext()) {
				String dateFormatted = null;
				String skunitid1 = itemCursor.getString(2);
				String qty = itemCursor.getString(3);
				String created = itemCursor.getString(7);

				// if created string is null exit

				if (created == null || created.equalsIgnoreCase("")) {
					return null;

				} else {
					dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy",
							"yyyy-MM-dd HH:mm:ss");
				}

				String product_name = mCategorizedProducts.getProductName(skunitid1);
				PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid1);

				// pending quantity is the ordered quantity minus what was already invoiced
				double qtyVal = NumberUtils.parseDouble(qty);
				double saleQtyVal = NumberUtils.parseInt(saleQty.get(skunitid1));
				// Over-invoiced lines clamp to 0: ordered 10 and invoiced 4 leaves 6, while
				// invoiced 12 leaves 0.
				if (saleQtyVal <= qtyVal) {
					qtyVal -= saleQtyVal;
				} else {
					qtyVal = 0;
				}

				// Only lines with something left to deliver produce a row.
				if (qtyVal > 0.0) {
					if (qtyincases.equalsIgnoreCase("1")) {
						String unitspercase = "1";
						int unitspercase1 = 0;
						if (skunit != null) {
							unitspercase = skunit.getUnitspercase();
						}
						unitspercase1 = NumberUtils.parseInt(unitspercase);

						if (unitspercase1 > 0) {
							qtyVal = qtyVal / unitspercase1;
						}
					}

					qty = getQtyToDisplay(skunit, qtyVal, useSizeForCalculation);

					// Status 0, 1 and submitted show only the date; other statuses also show the
					// order id; draft orders add no date or id cells.
					if (position == 0) {
						if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("1")) {
							date.add(dateFormatted);
							order_idstr.add("");
						} else if (status.equalsIgnoreCase("submitted")) {
							date.add(dateFormatted);
							order_idstr.add("");
						} else {
							if (!isdraft) {
								date.add(dateFormatted);
								order_idstr.add(order_id);
							}
						}

					} else {
						if (!isdraft) {
							date.add("");
							order_idstr.add("");
						}

					}

					position++;

					// Add Product Name and quantity to arraylist
					if (!isdraft) {
						Products.add(product_name);
						quantity.add(qty);
					}

				}

			}
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}

		}
		// Column order is date, products, quantity, order id, then an empty list.
		ArrayList<String> empty = new ArrayList<String>();
		result.add(date);

		result.add(Products);
		result.add(quantity);
		result.add(order_idstr);
		result.add(empty);

		if (itemCursor2 != null && !itemCursor2.isClosed()) {
			itemCursor2.close();
		}

		return result;

	}

	/**
	 * Formats a quantity for display. With useSizeForCalculation 1 and a known skunit, the
	 * quantity is multiplied by the pack size and suffixed with the unit, e.g. 3 packs of size 500
	 * with unit ml gives 1500 ml. The number is truncated to int unless the company shows decimal
	 * quantities, in which case it is rounded to two places.
	 */
	public String getQtyToDisplay(PPSkunit skunit, double qty, String useSizeForCalculation) {

		String unit = "";
		if (skunit != null && useSizeForCalculation != null && useSizeForCalculation.equals("1")) {
			qty = qty * NumberUtils.parseInt(skunit.getSize());
			unit = " " + skunit.getUnit();
		}

		// The int cast truncates toward zero, so 2.5 shows as 2.
		String qtyToDisplay = (int) qty + unit;

		// Decimal mode replaces the truncated string, so 2.5 is shown through roundOff at two
		// places.
		if (mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal()) {
			qtyToDisplay = NumberUtils.roundOff(qty, 2) + unit;
		}

		return qtyToDisplay;

	}

	/**
	 * Collects contact details and their custom form fields for every common id linked to the
	 * outlet into one flat list, contact fields first and then form fields for each id. Returns
	 * null when the download is incomplete, and an empty list when the outlet has no common ids.
	 */
	public ArrayList<String> getContactDetailsIfAvailable(String outletId) {

		// The id list is fetched before the download check, so the lookup runs even when the
		// method then returns null.
		List<String> common_id = mApplicationModel.getBeatWiseOutletModel().getAllCommonId(outletId);
		ArrayList<String> result = null;
		if (!mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			return null;
		} else {
			result = new ArrayList<String>();
			for (int i = 0; i < common_id.size(); i++) {

				ArrayList<String> contactDetail = mApplicationModel.getBeatWiseOutletModel()
						.getContactDetail(outletId, common_id.get(i), false);
				result.addAll(contactDetail);
				ArrayList<String> contactDetailCustomFields = mApplicationModel.getBeatWiseOutletModel()
						.getformDetail(outletId, common_id.get(i));
				result.addAll(contactDetailCustomFields);
			}

		}

		return result;
	}

	/**
	 * Builds the outlet header data for the active visit. Index 0 is always null, index 1 holds
	 * the outlet id only when the download has completed and is null otherwise, index 2 holds the
	 * custom outlet fields and index 3 the contact details. Index 4 holds ten fixed outlet fields:
	 * name, address, phone, email, owner, beat, type, category, stage and balance.
	 */
	public ArrayList<ArrayList<String>> showOutletDetails() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> outletData = new ArrayList<String>();
		ArrayList<String> outletId = null;

		String id = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// With a positive lms workflow the name is shown alone; otherwise it is prefixed with the
		// outlet id and a dot, e.g. 42. followed by the name.
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOutletName());
		} else {
			outletData.add(id + ". " + mApplicationModel.getVisitsModel().getActiveVisitData().getOutletName());
		}
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOutletAddress());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getPhonenumber());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getEmail());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOwnername());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatName());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOutlet_type());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOutletCategory());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOutletStage());
		outletData.add(mApplicationModel.getVisitsModel().getActiveVisitData().getBalance());

		ArrayList<String> customOutletField = new ArrayList<String>();
		ArrayList<String> contactdetail = new ArrayList<String>();
		// When the download is incomplete, custom fields and contacts stay as empty lists and the
		// id list stays null.
		if (mApplicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
			customOutletField = mApplicationModel.getBeatWiseOutletModel().getOutletInfoCustomField(
					mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId());

			contactdetail = getContactDetailsIfAvailable(mApplicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId());

			outletId = new ArrayList<String>();
			outletId.add(mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId());

		}

		// Callers read this result by position, so the leading null slot must stay.
		result.add(null);
		result.add(outletId);
		result.add(customOutletField);
		result.add(contactdetail);
		result.add(outletData);

		return result;
	}

	/**
	 * Returns the draft table from the last showLastFewOrders call or setDraftOrders, or null if
	 * neither has run on this instance.
	 */
	public ArrayList<ArrayList<String>> getDraftOrders() {
		return mDraftOrders;
	}

	/**
	 * Replaces the draft table; showLastFewOrders calls this with the table it has just built.
	 */
	public void setDraftOrders(ArrayList<ArrayList<String>> draftOrders) {
		this.mDraftOrders = draftOrders;
	}
}
