/*
 * Keeps the return quantities a user types into a product grid during the active visit. Typing
 * reaches the model through two updateText paths. The row/column path resolves the row to a
 * product through getSkunit, and setItem copies it into a return entry. It writes the cell through
 * setReturns and getColumn, then stores or drops the entry in the visit's modified-returns map.
 * The EditTextIndex path edits the product held by the cell directly. Entries with a quantity are
 * also cached per grid cell in mModifiedElements, keyed by getId, and getSkunit finds nothing in
 * the category view until populateProductsToDisplay has filled its map.
 */
package telvano.ikya.android.model;

import telvano.ikya.android.R;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ReturnsQtyModel extends BaseModel implements IProductQtyModel
{
    private final String TAG = getClass().getSimpleName();
    /**
     * Logical returns columns; getColumn maps a displayed column index onto these, and setReturns
     * switches on them, so the values 0 to 4 must stay distinct.
     */
    private final int COL_CASES = 0;
    private final int COL_UNITS = 1;
    private final int COL_REASON = 2;
    private final int COL_BATCHNO = 3;
    private final int COL_DATE = 4;
    /**
     * Number of quantity columns in the current layout, recomputed on each row/column updateText
     * call: 2 when both cases and units are shown, otherwise 1.
     */
    private int mTotalCol;

    /**
     * Category name to products offered for return, filled by populateProductsToDisplay;
     * categories keep the order in which they first appear in the area's product list.
     */
    private LinkedHashMap<String, List<Product>> mProductsToDisplay;
    private LinkedHashMap<String, LinkedHashMap<String,List<Product>>> mProductToDisplaySubCategory;
    /**
     * Return entries per grid cell, keyed by getId, so the same row under another category or
     * subcategory gets its own key.
     */
    private HashMap<String, PPSkunit> mModifiedElements = new HashMap<String, PPSkunit>();
    /**
     * Reason choices, taken from the app's string resources until setReturnReasons replaces them;
     * the first one fills an empty reason in the EditTextIndex path.
     */
    private String[] mReturnOptions;

    public ReturnsQtyModel(ApplicationModel applicationModel)
    {
        super(applicationModel);
        mProductsToDisplay = new LinkedHashMap<String, List<Product>>();
        mProductToDisplaySubCategory = new LinkedHashMap<String,LinkedHashMap<String, List<Product>>>();
        mReturnOptions = ApplicationModel.getContext().getResources().getStringArray(R.array.return_options);
    }

    public void init(){ }

    @Override
    public void updateText(int row, int col, String arg, int qtyInCases)
    {
        mTotalCol = 2;
        // Quantity entered only in cases (1) or only in units (2) leaves a single quantity column
        if (qtyInCases == 1 || qtyInCases == 2)
        {
            mTotalCol = 1;
        }

        // Only quantity cells go through this path; reason, batch and date cells sit at col >=
        // mTotalCol and are ignored. With qtyInCases 1, only col 0 passes.
        if (col < mTotalCol )
        {
            PPSkunit skunit = getSkunit(row);

            if (skunit != null)
            {
                // Edits go into the active visit's modified-returns map, the same map the
                // EditTextIndex path writes.
                setItem(applicationModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap(), skunit, row, col, arg, qtyInCases);

            }
        }
    }

    private PPSkunit getSkunit(int row)
    {
        PPSkunit skunit = null;
        HashMap<String, Product>  mWarehouseProducts = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId());
        PSubCategory subCategory = applicationModel.getVisitsModel().getActiveVisitData().getReturnSubCategory();
        Category category = applicationModel.getVisitsModel().getActiveVisitData().getReturnCategory();

        // A selected subcategory with products takes priority: the row indexes its product id
        // list, and when the active warehouse stocks that product, the warehouse's skunit is used
        // instead of the catalogue one.
        if(subCategory != null && subCategory.getSubcategory().getProducts() != null && subCategory.getSubcategory().getProducts().size() > 0)
        {
            if(row >= subCategory.getSubcategory().getProducts().size())
            {
                return skunit;
            }
            SkunitId skunitId = subCategory.getSubcategory().getProducts().get(row);
            skunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId.getSkunit_id());
            Product product = mWarehouseProducts.get(skunit.getId());
            if (product != null)
            {
                skunit = product.getSkunit();
            }

        }
        else if (mProductsToDisplay != null &&  mProductsToDisplay.size() > 0)
        {
            // Otherwise the row indexes the products listed under the active return category name,
            // in the order arrangeBySkuPdt returns them, so rows map to products by that order.
            String categoryName = applicationModel.getVisitsModel().getActiveVisitData().getReturnCategory().getCategory().getName();

            if (mProductsToDisplay != null && !mProductsToDisplay.isEmpty() && mProductsToDisplay.containsKey(categoryName))
            {
                List<Product>list = mProductsToDisplay.get(categoryName);

                // A row at or past the list end yields null; for example, a list of 4 products
                // accepts rows 0 to 3.
                if(row >= list.size())
                {
                    return skunit;
                }
                skunit = applicationModel.getProductInfoApiModel().getProductInfo().arrangeBySkuPdt(list).get(row).getSkunit();
            }
        }

        return skunit;
    }

    private void setItem(HashMap<String, PPSkunit> returnsHashMap, PPSkunit product, int row, int col, String arg, int qtyInCases)
    {
        boolean addToHashmap = true;

        // An entry already in the returns map is edited in place, so a units value entered earlier
        // survives when cases are typed.
        PPSkunit skunit = returnsHashMap.get(product.getId());

        if (skunit == null)
        {
            // A new entry copies the product's identity and prices and gets defaults: the first
            // return reason, if there is one, and today's date.
            skunit = new PPSkunit();
            skunit.setId(product.getId());
            skunit.setUnitspercase(product.getUnitspercase());
            skunit.setName(product.getName());
            skunit.setPrice(product.getPrice());
            skunit.setMrp(product.getMrp());
            skunit.setTransactionInMrp(applicationModel.getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);
            List<String> list = applicationModel.getReturnReasonModel().getReturnReason();
            if (list != null && list.size() > 0)
            {
                skunit.setReason(list.get(0));
            }
            skunit.setDate(DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
        }

        arg = arg.trim();
        // A blank or whitespace-only cell is written as "0", so clearing the only quantity brings
        // the total to zero and drops the entry below.
        setReturns(skunit, col, arg.length() == 0 ? "0" : arg, qtyInCases);

        // A zero total removes the entry from both the cell cache and the returns map; reason,
        // batch or date alone do not keep it on this path, unlike hasReturnInfo on the other one.
        if (NumberUtils.parseInt(skunit.getQuantity()) == 0)
        {
            addToHashmap = false;
        }

        if (addToHashmap)
        {
            // Category id and name come from whichever return category is active at the time of
            // the edit.
            skunit.setCategoryId(applicationModel.getVisitsModel().getActiveVisitData().getReturnCategory().getCategory().getId());
            skunit.setCategoryName(applicationModel.getVisitsModel().getActiveVisitData().getReturnCategory().getCategory().getName());
            setItem(row, col, skunit);
            returnsHashMap.put(product.getId(), skunit);
        }
        else
        {
            removeItem(row, col);
            returnsHashMap.remove(product.getId());
        }

        Logg.d(TAG, "Modified Stocks - " + returnsHashMap.values().size());
    }

    public void setReturnReasons(ApplicationModel applicationModel)
    {
        List<String> list = applicationModel.getReturnReasonModel().getReturnReason();
        // A null or empty reason list keeps the current options.
        if (list != null && !list.isEmpty())
        {
            mReturnOptions = new String[list.size()];
            mReturnOptions = list.toArray(mReturnOptions);
        }
    }

    private void setReturns(PPSkunit skunit, int col, String arg, int qtyInCases)
    {
        int returnsCol = getColumn(col, qtyInCases);

        switch (returnsCol)
        {
            case COL_CASES:
                skunit.setCases(arg);
                break;
            case COL_UNITS:
                skunit.setUnits(arg);
                break;
            case COL_REASON:
            	skunit.setReason(arg);
            	break;
            case COL_BATCHNO:
            	skunit.setBatchNumber(arg);
            	break;
            case COL_DATE:
            	skunit.setDate(arg);
            	break;
        }

		// The total is recomputed after every column write, including reason, batch and date
		// writes.
		skunit.calculateTotalQuantity();
    }

    // Maps the displayed column to the returns column when only one quantity column is shown
    private int getColumn(int col, int qtyInCases)
    {
        int returnsCol = col;
        // Example: qtyInCases 1 keeps col 0 as cases and shifts col 1 to COL_REASON; qtyInCases 2
        // sends col 0 to COL_UNITS and col 3 to COL_DATE. Any other value leaves col unchanged, so
        // col 1 stays units.
        if (qtyInCases == 1)
        {
            if (col == COL_CASES)
            {
                returnsCol = COL_CASES;
            }
            else
            {
                returnsCol = col + 1;
            }
        }
        else if (qtyInCases == 2)
        {
            if (col == COL_CASES)
            {
                returnsCol = COL_UNITS;
            }
            else
            {
                returnsCol = col + 1;
            }
        }

        return returnsCol;
    }

	/**
	 * The download, progress and storage callbacks of BaseModel do nothing here, and the defn
	 * loaders return null; the model's state lives only in memory.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer)
	{
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opState) 
	{
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opState,
			Object status) 
	{
		
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) 
	{
		
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) 
	{
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) 
	{
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) 
	{
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) 
	{
		return null;
	}

	@Override
	public PPSkunit getItem(int row, int col) 
	{
		// Returns null for a cell with no cached entry; the key includes the active category, so
		// switching category shows that category's cells.
		String id = getId(row, col);
		Logg.d(TAG, "getItem id: "+ id + ", row:col " + row + ":" + col);
		return mModifiedElements.get(id);
	}
	
	public void setItem(int row, int col,  PPSkunit skunit) 
	{
		
		if (skunit == null)
		{
			Logg.d(TAG, "setItem - skunit is null!");
		}
		else
		{
			String id = getId(row, col);
			Logg.d(TAG, "setItem id: "+ id + ", row:col " + row + ":" + col);
			mModifiedElements.put(id, skunit);
		}
		
	}

	public void removeItem(int row, int col) 
	{
		String id = getId(row, col);
		Logg.d(TAG, "removeItem id: "+ id + ", row:col " + row + ":" + col);
		mModifiedElements.remove(id);
	}

	public String getId(int row, int col) 
	{
		// Example: category id 7, subcategory named Soaps, row 3, col 0 gives "7_Soaps_3_0"; with
		// no subcategory it is "7_3_0", and with no return category just "3_0".
		String id, subCategoryId = "";
		Category category = applicationModel.getVisitsModel().getActiveVisitData().getReturnCategory();
		if(category != null)
		{
			PSubCategory subCategory = applicationModel.getVisitsModel().getActiveVisitData().getReturnSubCategory();
			if( subCategory != null)
			{
				subCategoryId = "_"+subCategory.getSubcategory().getName();
			}
			id = category.getCategory().getId() + subCategoryId + "_" + row + "_" + col;
		}
		else
		{
			id = row + "_" + col;
		}
		
		return id;
	}
	
	public void clear() 
	{
		// Empties only the per-cell cache; the visit's modified-returns map is left as it is.
		mModifiedElements.clear();
	}

	public void populateProductsToDisplay()
	{
		// Rebuilt from scratch on every call, so products that are no longer eligible disappear
		// from the map.
		mProductsToDisplay = new LinkedHashMap<String, List<Product>>();
		HashMap<String, LoadoutData> loadOutHashMap = applicationModel.getLoadoutModel().getLoadoutHashMap();
		String areaId = applicationModel.getVisitsModel().getActiveVisitData().getArea_id();
		List<Product> list = applicationModel.getProductInfoApiModel().getProductInfo().getProducts(areaId);
		int length = list != null ? list.size() : 0;
		LoadoutData loadoutData;

		// IDS mode lists only products found in the loadout with positive available stock, a count
		// that depends on the return-as-replacement setting; with variant subcategories on, this
		// branch adds no product.
		if(applicationModel.getGetCompanyInfoModel().isIDS())
		{
			for (int i=0;i<length;i++)
			{
				loadoutData = loadOutHashMap.get(list.get(i).getSkunit().getId()); // get loadout product

				if (loadoutData != null)
				{
					if (loadoutData.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) > 0)
					{
						if(!applicationModel.getGetCompanyInfoModel().isVariantSubcategory())
						{
							int skuID = NumberUtils.parseInt(list.get(i).getSkunit().getId());

							// A missing SKU-category map stops the build early, leaving whatever
							// categories were filled so far.
							if(applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap() == null) return;

							// Products whose SKU id has no category entry are skipped; the
							// category map is keyed by the parsed integer id.
							if(!applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().containsKey(skuID)) continue;
							int size = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID).size();

							// A product is listed once under each of its categories, so a SKU in
							// two categories appears in both lists; an empty category list adds
							// nothing.
							if(size == 1)
							{
								String categoryName = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID).get(0);
								List<Product> pdtLst = new ArrayList<Product>();
								if(mProductsToDisplay.containsKey(categoryName))
								{
									pdtLst = mProductsToDisplay.get(categoryName);
								}
								pdtLst.add(list.get(i));
								mProductsToDisplay.put(categoryName, pdtLst);
							}
							else if (size > 1)
							{
								List<String> categoryList = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID);
								for (String categoryName : categoryList)
								{
									List<Product> pdtLst = new ArrayList<Product>();
									if(mProductsToDisplay.containsKey(categoryName))
									{
										pdtLst = mProductsToDisplay.get(categoryName);
									}
									pdtLst.add(list.get(i));
									mProductsToDisplay.put(categoryName, pdtLst);
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Outside IDS mode every area product is considered, and the variant and non-variant
			// branches group them by SKU category in the same way.
			if (list != null)
			{
				for (Product product : list)
				{
					if(applicationModel.getGetCompanyInfoModel().isVariantSubcategory())
					{
						int skuID = NumberUtils.parseInt(product.getSkunit().getId());
						if(!applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().containsKey(skuID)) continue;
						int size = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID).size();

						if(size == 1)
						{
							String categoryName = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID).get(0);
							List<Product> pdtLst = new ArrayList<Product>();
							if(mProductsToDisplay.containsKey(categoryName))
							{
								pdtLst = mProductsToDisplay.get(categoryName);
							}
							pdtLst.add(product);
							mProductsToDisplay.put(categoryName, pdtLst);
						}
						else if (size > 1)
						{
							List<String> categoryList = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID);
							for (String categoryName : categoryList)
							{
								List<Product> pdtLst = new ArrayList<Product>();
								if(mProductsToDisplay.containsKey(categoryName))
								{
									pdtLst = mProductsToDisplay.get(categoryName);
								}
								pdtLst.add(product);
								mProductsToDisplay.put(categoryName, pdtLst);
							}
						}
					}
					else
					{
						int skuID = NumberUtils.parseInt(product.getSkunit().getId());
						if(applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().containsKey(skuID))
						{
							int size = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID).size();
							if(size == 1)
							{
								String categoryName = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID).get(0);
								List<Product> pdtLst = new ArrayList<Product>();
								if(mProductsToDisplay.containsKey(categoryName))
								{
									pdtLst = mProductsToDisplay.get(categoryName);
								}
                                pdtLst.add(product);
								mProductsToDisplay.put(categoryName, pdtLst);
							}
							else if(size > 1)
							{
								List<String> categoryList = applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap().get(skuID);
								for (String categoryName : categoryList)
								{
									List<Product> pdtLst = new ArrayList<Product>();
									if(mProductsToDisplay.containsKey(categoryName))
									{
										pdtLst = mProductsToDisplay.get(categoryName);
									}
                                    pdtLst.add(product);
									mProductsToDisplay.put(categoryName, pdtLst);
								}
							}
						}

					}
				}
			}
		}
	}
	
	public LinkedHashMap<String, List<Product>> getProductsToDisplay()
	{
		return mProductsToDisplay;
	}

	@Override
	public void updateDiscount(PPSkunit skunit, String discount, int discountType) {

	}

	@Override
	public void updateText(int row, int col, String text, int qtyInCases, int discountType, String discount) {

	}

	@Override
	public void updateText(EditTextIndex index, String text) {
		// The object returned by the index is written and then stored in the returns map as is, so
		// later edits through the same index change the stored entry.
		PPSkunit skunit = index.getSkunit();

		if (skunit != null)
		{
			skunit.setTransactionInMrp(applicationModel.getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);
			setReturns(skunit, index.getCol(), text, index.getQtyInCases());

			// Unlike the row/column path, a date or batch number alone keeps the entry, and blank
			// text is written as given rather than as "0".
			if (hasReturnInfo(skunit))
			{
				// A missing reason gets the first option when options exist, and a null date gets
				// today's date.
				if (skunit.getReason() == null || skunit.getReason().length() == 0)
				{
					if (mReturnOptions.length > 0)
					{
						skunit.setReason(mReturnOptions[0]);
					}
				}

				if (skunit.getDate() == null)
				{
					skunit.setDate(DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
				}

				applicationModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap().put(skunit.getId(), skunit);
			}
			else
			{
				// No quantity, date or batch number: drop the return entry
				skunit.clear();
				applicationModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap().remove(skunit.getId());
			}

			// The company setting is parsed as a number; only the value 1 selects the target-based
			// suggested order, and any other value uses the offtake-based one.
			int showSugWithTarget  = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().isShowSuggestedOrderWithTarget());
			if (showSugWithTarget == 1)
			{
				applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrder(skunit.getId());
			}
			else
			{
				applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrderWithOftake(skunit.getId());
			}

		}

        // Gross amount is recalculated for sampling workflows even when the index held no product.
        boolean isSampling = false;
        MUserInfo info = applicationModel.getGetUserInfoModel().getJsonUserInfo();
        if (info != null && info.getUser() != null && info.getUser().getWorkflow().getSampling() > 0)
        {
            isSampling = true;
        }
        if (isSampling)
        {
            applicationModel.getVisitsModel().getActiveVisitData().calculateGrossAmount();
        }
	}

	private boolean hasReturnInfo(PPSkunit skunit)
	{
		// True when any of quantity, date or batch number is set; an empty string counts as unset
		// for date and batch.
		if (NumberUtils.parseDouble(skunit.getQuantity()) != 0 || (skunit.getDate() != null && skunit.getDate().length() != 0) || (skunit.getBatchNumber() != null && skunit.getBatchNumber().length() != 0))
		{
			return true;
		}
		return false;
	}
}
