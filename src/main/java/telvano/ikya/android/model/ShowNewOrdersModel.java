package telvano.ikya.android.model;

import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.util.FocusOutletSkuUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ShowNewOrdersModel extends BaseModel implements IProductQtyModel {
	private final String TAG = this.getClass().getSimpleName();
	private ApplicationModel mApplicationModel;
	private FocusOutletSkuUtils mFocusOutletSkuUtils;
	private boolean mCategoryPresent;
	private HashMap<String, PPSkunit> mModifiedElements;
	private LinkedHashMap<String, String> mModifiedSkuRow;
	private LinkedHashMap<String, String> mModifiedSkuColumn;
	private List<PPSkunit> mSkunits;
	private List<String> mVariantValuesHashMap;
	private ImageButton mSortedImageButton;
	private PSubCategory mSubCategory;

	// variables to store data for categorized products
	private ArrayList<String> mCategoryList;
	private int mCategoryIndex, mResId, mColor, mVariantSkuSize,
			mSizeInARow, mTotalPages, mSelectedPageNumber, colSize, rowSize;
	private Category mSelectedCategory;
	private PPSkunit mSelectedSku;

	private SparseIntArray mDisplayedProductsIndex;
	private boolean mSale, mStockSet,mApplyCashScheme;
	private HashMap<String,Product> mWarehouseProducts;

	private final int COL_CASES=0,COL_UNITS=1;

	public ShowNewOrdersModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mApplicationModel = applicationModel;
		mModifiedElements = new HashMap<String, PPSkunit>();
		mModifiedSkuRow = new LinkedHashMap<String, String>();
		mModifiedSkuColumn = new LinkedHashMap<String, String>();
		mSkunits = new ArrayList<PPSkunit>();
		mSortedImageButton = null;
		FocusOutletSkuUtils.clear();
		mFocusOutletSkuUtils = FocusOutletSkuUtils.getInstance(mApplicationModel);

	}

	public ApplicationModel getApplicationModel() {
		return mApplicationModel;
	}

	public void setApplicationModel(ApplicationModel applicationModel) {
		this.mApplicationModel = applicationModel;
	}

	public Category getSelectedCategory() {
		return mSelectedCategory;
	}

	/**
	 * Takes the row count from the number of variants and the column count from the SKU count of
	 * the first variant. This assumes every variant has the same number of SKUs.
	 */
	public void setSelectedCategory(Category selectedCategory) {
		this.mSelectedCategory = selectedCategory;
		rowSize = mSelectedCategory.getVariants().size();
		colSize = 0;
		if (rowSize > 0) {
			String variantName = mSelectedCategory.getVariants().get(0);
			colSize = mSelectedCategory.getSkunits(variantName).size();
		}
	}

	/**
	 * Cleans all data related to products/skunits in this fragment
	 */
	public void clear() {
		// The paging and size counters are reset inside the loop, so they are reset only when at
		// least one modified element exists.
		for (PPSkunit skunit : mModifiedElements.values()) {
			skunit.clear();
			setTotalPages(0);
			setSize(0);
			setSizeInARow(0);
			setSelectedPageNumber(0);
			mVariantValuesHashMap = new ArrayList<String>();
		}
		mModifiedElements.clear();
		mModifiedSkuRow.clear();
		mModifiedSkuColumn.clear();
		if (mSkunits != null)
			mSkunits.clear();
		mSortedImageButton = null;
	}

	@Override
	public PPSkunit getItem(int row, int col) {
		String id = getId(row, col);
		Logg.d(TAG, "getItem id: " + id + ", row:col " + row + ":" + col);
		return mModifiedElements.get(id);
	}

	/**
	 * Stores the SKU under the cell key and records its row and column by SKU id. A null SKU is
	 * logged and ignored.
	 */
	public void setItem(int row, int col, PPSkunit skunit) {
		if (skunit == null) {
			Logg.d(TAG, "setItem - skunit is null!");
			return;
		}
			
		String id = getId(row, col);
		Logg.d(TAG, "setItem id: " + id + ", row:col " + row + ":" + col
				+ ", colSize: " + colSize + ", skuId:" + skunit.getId());
		mModifiedElements.put(id, skunit);
		mModifiedSkuRow.put(skunit.getId(), row + "");
		mModifiedSkuColumn.put(skunit.getId(), col + "");
	}

	/**
	 * Removes the item at the given position from the modified maps
	 * 
	 * @param row
	 * @param col
	 */
	public void removeItem(int row, int col) {
		// Removing data from hashmap
		String id = getId(row, col);
		Logg.d(TAG, "removeItem id: " + id + ", row:col " + row + ":" + col);
		PPSkunit sku = mModifiedElements.get(id);
		if (sku == null)
			return;
		String skuId = sku.getId();
		mModifiedElements.remove(id);
		mModifiedSkuColumn.remove(skuId);
		mModifiedSkuRow.remove(skuId);
	}

	/**
	 * Builds the key of the item at the given position.
	 */
	public String getId(int row, int col) {
		// Builds the key for a grid cell. In categorized mode the key joins the category id, the
		// subcategory name if one is set, row and column; otherwise it is "product_<row>_<col>".
		// The same row and column therefore map to different entries in different categories.
		String s;
		if (mCategoryPresent) {
			String subCategory="";
			if(mSubCategory!=null)
				subCategory=mSubCategory.getSubcategory().getName();
			s = mSelectedCategory.getCategory().getId()+subCategory + "_"
					+ row + "_" + col;
		} else {
			s = "product_" + row + "_" + col;
		}
		return s;
	}

	/**
	 * Prepare a hash map of items which are focused sku.
	 */
	public void setfocusSKuToHashMap(){
		// Rebuilds the focus-SKU not-entered map from scratch, with every SKU marked true.
		// Outlet-type focus SKUs are used when present; otherwise the warehouse focus list from
		// product info is used.
		applicationModel.getVisitsModel().getActiveVisitData().getFocusedSkuNotEnteredValues().clear();
		String outletType = mApplicationModel.getVisitsModel()
				.getActiveVisitData().getOutlet_type();
		if(applicationModel.getProductInfoApiModel().getProductInfo()!=null) {
			List<String> focusSkuList = mFocusOutletSkuUtils.getFocusSkusForType(outletType);
			if(focusSkuList!=null && focusSkuList.size()>0) {
				for (String item : focusSkuList) {
					applicationModel.getVisitsModel().getActiveVisitData().getFocusedSkuNotEnteredValues().put(item, true);
				}
			}
			else {
				List<String> warehouseFocusSkuList = applicationModel.getProductInfoApiModel().getProductInfo().getFocusSKu();
				if (warehouseFocusSkuList != null) {
					for (String item : warehouseFocusSkuList) {
						applicationModel.getVisitsModel().getActiveVisitData().getFocusedSkuNotEnteredValues().put(item, true);
					}
				}
			}
		}
	}

	@Override
	public void updateText(int row, int col, String text, int qtyInCases) {
		updateText(row, col, text, qtyInCases, -1, null);
	}

	@Override
	public void updateText(int row, int col, String text, int qtyInCases,
			int discountType, String discount) {
		mStockSet=false;
		if (mCategoryPresent) {
			updateTextCategorizedProducts(row, col, text, discountType, discount);
			if(!text.trim().equalsIgnoreCase("") && getSortedImageButton()!=null) {
				if (applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().isEmpty()) {
					if (getSortedImageButton().getVisibility() == View.GONE) {
						getSortedImageButton().setVisibility(View.VISIBLE);
					}
				} else {
					if (getSortedImageButton().getVisibility() == View.VISIBLE) {
						getSortedImageButton().setVisibility(View.GONE);
					}
				}
			}

		} else {
			updateTextCategoriesNone(row, col, text, discountType, discount);
		}

	}

	private void updateTextCategorizedProducts(int row, int col, String text, int discountType, String discount) {
		HashMap<String,Product> mWarehouseProducts=applicationModel.getProductInfoApiModel()
				.getProductInfo().getWarehouseProductHashMap(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId());
		Category category = getSelectedCategory();
		PPSkunit skunit = null;
		text = text.trim();
		boolean addToHashmap = true;
		String qtyinCases = mApplicationModel.getGetCompanyInfoModel()
				.getqtyincases();
		List<WareHouse> warehouses = applicationModel.getProductInfoApiModel()
				.getProductInfo().getWarehouses();
		if (warehouses != null && warehouses.size() != 0
				&& mWarehouseProducts != null) {
			if(category.getVariants()!=null && category.getVariants().size()>0) {
				List<String> variants = category.getVariants();
				if(row >= variants.size())
					return;
				final String variantName = variants.get(row); // row Wise style
				List<PPSkunit> skunits = category.getSkunits(variantName);
				String productSize = category.getSizes().get(col);
				for (PPSkunit skunitIter : skunits) {
					if (productSize.equals(skunitIter.getSize())) {
						skunit = skunitIter;
						break;
					}
				}

				Product warehouseProduct = null;
				if(mWarehouseProducts != null)
					warehouseProduct = mWarehouseProducts.get(skunit.getId());
				if (warehouseProduct != null)
					skunit = warehouseProduct.getSkunit();
				skunit.setCategoryName(category.getCategory().getName());
				skunit.setCategoryId(category.getCategory().getId());
				skunit.setCol(col);
				skunit.setRow(row);
				String categoryId = category.getCategory().getId();
				// The running totals per variant and per category are adjusted by the difference
				// between the SKU's previous quantity and the new text. This must happen before
				// setQuantity below, or the old quantity would be lost.
				double oldVariantTotal = NumberUtils.parseDouble(mApplicationModel.getVisitsModel()
						.getActiveVisitData().getTotal(categoryId, variantName));
				double total = oldVariantTotal - NumberUtils.parseDouble(skunit.getQuantity())
				+ NumberUtils.parseDouble(text);

				mApplicationModel.getVisitsModel().getActiveVisitData()
				.setTotal(categoryId,variantName, total + "");
				double subTotal = NumberUtils.parseDouble(mApplicationModel.getVisitsModel()
						.getActiveVisitData().getTotal(categoryId));
				subTotal = subTotal - NumberUtils.parseDouble(skunit.getQuantity())
						+ NumberUtils.parseDouble(text);
				mApplicationModel.getVisitsModel().getActiveVisitData()
						.setTotal(categoryId,subTotal + "");

				if (text.trim().length() > 0) {
					skunit.setQuantity(text);
					setItem(row, col, skunit);
					if(mSubCategory==null) {
						List<String> variantValuesList = applicationModel.getVisitsModel().getActiveVisitData().getVariantSkusValues(variantName + getSelectedPageNumber());
						// With no stored values for the variant, a copy of the model's shared list is used.
						// The capacity lists created just before it are replaced at once and never
						// used.
						if (variantValuesList == null || variantValuesList.isEmpty()) {
							int hideOrderTotal = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal());
							if (hideOrderTotal > 0) {
								variantValuesList = new ArrayList<>(category.getProducts().size());
								variantValuesList = getVariantValuesHashMap() != null ? new ArrayList<String>(getVariantValuesHashMap()) : null;
							} else {
								variantValuesList = new ArrayList<>(category.getProducts().size() + 1);
								variantValuesList = getVariantValuesHashMap() != null ? new ArrayList<String>(getVariantValuesHashMap()) : null;
							}
						}
						// Each page holds 10 size columns, so the index into the variant's stored
						// values is page * 10 + col. The last element of the list holds the
						// variant total. Example: page 2, col 3 writes to index 23.
						int columnInit = getSelectedPageNumber() * 10;
						Logg.d(TAG, "colInit:" + columnInit + "col:" + col);
						if (variantValuesList != null && variantValuesList.size() > (columnInit + col)) {
							variantValuesList.set(columnInit + col, text);
							Logg.d(TAG, "col:" + columnInit +col + "text" + text);
							variantValuesList.set(variantValuesList.size() - 1, total + "");
						}
						if(variantValuesList!=null) {
							Logg.d(TAG, "variantListSize : " + variantValuesList.size());
							applicationModel.getVisitsModel().getActiveVisitData().putVariantSkusValues(variantValuesList, variantName + getSelectedPageNumber());
						}
					}

				} else {
					skunit.setQuantity("0");
					removeItem(row, col);
					// The stored list is read under the variant name plus the page number, the
					// same key used when it is written back.
					List<String> variantValuesList = applicationModel.getVisitsModel().getActiveVisitData().getVariantSkusValues(variantName + getSelectedPageNumber());
					if(variantValuesList == null || variantValuesList.isEmpty())
						return;
					int columnInit = getSelectedPageNumber() * 10;
					Logg.d(TAG, "colInit:" + columnInit + "col:" + col);
					if (variantValuesList.size() > (columnInit + col)) {
						variantValuesList.set(columnInit + col,"");
						variantValuesList.set(variantValuesList.size() - 1, total + "");
						applicationModel.getVisitsModel().getActiveVisitData().putVariantSkusValues(variantValuesList, variantName + getSelectedPageNumber());
					}
					addToHashmap =false;

				}
				category.updateSkunits(variantName, skunits);
				notifyProgressUpdate(OpStates.DATA_MODIFIED);
			}
			else if(category.getRelevantProducts()!=null && category.getRelevantProducts().size()>0){
				if(row >= category.getRelevantProducts().size())
					return;
				SkunitId skunitId;
				// In sale mode the displayed row is mapped to the real product position through
				// mDisplayedProductsIndex, so the on-screen order can differ from the list order.
				// setDisplayProductsIndex must be called before any edit in sale mode.
				if (mSale == true)
					skunitId = category.getRelevantProducts().get(
							mDisplayedProductsIndex.get(row));
				else
					skunitId = category.getRelevantProducts().get(row);
				boolean showStockOrderSkus =mApplicationModel
						.getGetCompanyInfoModel().getshowStockOrderSkus();
				skunit = mApplicationModel.getProductInfoApiModel()
						.getProductInfo().getSkunit(skunitId.getSkunit_id());
				//Getting values from warehouse HashMaps
				Product warehouseProduct = mWarehouseProducts.get(skunit.getId());
				if (warehouseProduct != null)
					skunit = warehouseProduct.getSkunit();
				skunit.setCategoryName(category.getCategory().getName());
				skunit.setCategoryId(category.getCategory().getId());

				String categoryId = category.getCategory().getId();
				double subTotal = NumberUtils.parseDouble(mApplicationModel.getVisitsModel()
						.getActiveVisitData().getTotal(categoryId));
				if(applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount() || applicationModel.getGetCompanyInfoModel().isCategoryDiscount()){
					float unitcase = NumberUtils.parseFloat(skunit.getUnitcase());
					if(unitcase > 0) {
						subTotal = subTotal - (NumberUtils.parseDouble(skunit.getQuantity()) / unitcase)
								+ (NumberUtils.parseDouble(text) / unitcase);
					}
					else
						subTotal = subTotal - NumberUtils.parseDouble(skunit.getQuantity())
								+ NumberUtils.parseDouble(text);
				}
				else
					subTotal = subTotal - NumberUtils.parseDouble(skunit.getQuantity())
							+ NumberUtils.parseDouble(text);
				mApplicationModel.getVisitsModel().getActiveVisitData()
						.setTotal(categoryId,subTotal + "");
				Logg.d(TAG, "[Category, Quantity] " + categoryId +  "," + subTotal + ", " + skunit.getUnitcase());

				if (text.length() > 0) {
					setItem(row, col, skunit);
					// How column 0 is read depends on qtyincases and showStockOrderSkus. When
					// stock is shown, column 0 is stock and column 1 is the order quantity, in
					// cases for "1" and units for "2". Without stock, column 0 is cases for "0"
					// and "1" and units for "2", and column 1 is always units. Empty companion
					// fields are set to "0" so calculateTotalQuantity has numbers to read.
					if (col == 0) {
						if(qtyinCases.equalsIgnoreCase("1")|| qtyinCases.equalsIgnoreCase("0")){
							if(showStockOrderSkus) {
								if(qtyinCases.equalsIgnoreCase("1")) {
									setStock(skunit,text);
									if (skunit.getCases() == null || skunit.getCases().length() == 0)
										skunit.setCases("0");
								}
							}
							else
								skunit.setCases(text);

							if (skunit.getUnits() == null || skunit.getUnits().length() == 0)
								skunit.setUnits("0");

						}
						else if(qtyinCases.equalsIgnoreCase("2")){
							if(showStockOrderSkus) {
								setStock(skunit,text);
								if (skunit.getUnits() == null || skunit.getUnits().length() == 0)
									skunit.setUnits("0");
							}
							else
								skunit.setUnits(text);
							if (skunit.getCases() == null || skunit.getCases().length() == 0)
								skunit.setCases("0");
						}

					} else if (col == 1) {
						if(showStockOrderSkus) {
							if(qtyinCases.equalsIgnoreCase("1")) {
								skunit.setCases(text);
								if (skunit.getUnits() == null || skunit.getUnits().length() == 0)
									skunit.setUnits("0");
							}
							else if(qtyinCases.equalsIgnoreCase("2")) {
								skunit.setUnits(text);
								if (skunit.getCases() == null || skunit.getCases().length() == 0)
									skunit.setCases("0");
							}
							if(skunit.getStock()==null||skunit.getStock().length()==0)
								setStock(skunit, "0");
						}
						else {
							skunit.setUnits(text);
							if (skunit.getCases() == null || skunit.getCases().length() == 0)
								skunit.setCases("0");
						}
					}
					skunit.calculateTotalQuantity();
					double qty = NumberUtils.parseDouble(skunit.getQuantity());
					// For focus SKUs the not-entered flag is cleared once the quantity is positive
					// and set again when it drops to zero.
					LinkedHashMap<String, Boolean> focusSkuHashMap = applicationModel.getVisitsModel().getActiveVisitData().getFocusedSkuNotEnteredValues();
					if (qty > 0) {
						if (focusSkuHashMap.containsKey(skunit.getId())) {
							focusSkuHashMap.put(skunit.getId(), false);
						}
					} else if(focusSkuHashMap.containsKey(skunit.getId())){
						focusSkuHashMap.put(skunit.getId(), true);
					}
				} else {
					removeItem(row, col);
					if (col == 0) {
						if(showStockOrderSkus)
							setStock(skunit, "0");
						else {
							if (qtyinCases.equalsIgnoreCase("1") || qtyinCases.equalsIgnoreCase("0"))
								skunit.setCases("0");
							else if (qtyinCases.equalsIgnoreCase("2"))
								skunit.setUnits("0");
						}
					} else if (col == 1) {
						if(showStockOrderSkus) {
							if(qtyinCases.equalsIgnoreCase("1"))
								skunit.setCases("0");
							else if(qtyinCases.equalsIgnoreCase("2"))
								skunit.setUnits("0");
						}
						else
							skunit.setUnits("0");
					}
					skunit.calculateTotalQuantity();
					// When stock is shown, a cleared field keeps the SKU in the modified map until
					// both quantity and stock are zero.
					if(showStockOrderSkus) {
						if(qtyinCases.equalsIgnoreCase("1")) {
							if(NumberUtils.parseDouble(skunit.getQuantity()) == 0 && skunit.getStock().equals("0"))
								addToHashmap = false;
						}
						else if(qtyinCases.equalsIgnoreCase("2")) {
							if(NumberUtils.parseDouble(skunit.getQuantity()) == 0 && skunit.getStock().equals("0"))
								addToHashmap = false;
						}
					}
					else if(NumberUtils.parseDouble(skunit.getQuantity()) == 0)
						addToHashmap = false;
				}
			}
			// The modified-products map holds every SKU with a non-zero entry. Only a clear that
			// leaves nothing entered removes the SKU.
			if (addToHashmap)
				mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().put(skunit.getId(), skunit);
			else
				mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().remove(skunit.getId());

			// mStockSet is reset at the start of each updateText and set only by setStock, so
			// suggested orders are recalculated only when this edit wrote a stock value.
			if(mStockSet) {
				int isSuggestedOrderWithTarget = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().isShowSuggestedOrderWithTarget());
				if(isSuggestedOrderWithTarget==1) {
					applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrder(skunit.getId());
				}
				else{
					applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrderWithOftake(skunit.getId());
				}
			}
			//Schemes
			int disschOption = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getDisschoption());
			// For disschoption 4 with outlet-specific discounts present, the method returns before
			// schemes are flagged for recalculation.
			if(disschOption == 4){
				String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
				LinkedHashMap<String, String> discounts = applicationModel.getGetAllDiscountsModel().getAllDiscountsForOutlet(outletId);
				if (discounts != null && discounts.size() > 0)
					return;
			}
			mApplicationModel.getVisitsModel().getActiveVisitData()
					.setCalculateSchemes(true);
			Logg.d(TAG, "Modified Skunits - "
					+ mApplicationModel.getVisitsModel().getActiveVisitData()
							.getModifiedProductsHashmap().values().size());
		}
	}




	private void updateTextCategoriesNone(int row, int col, String text, int discountType,String discount) {
		String areaId = getApplicationModel().getVisitsModel()
				.getActiveVisitData().getArea_id();
		List<Product> products = getApplicationModel()
				.getProductInfoApiModel().getProductInfo().getProducts(areaId);
		PPSkunit skunit = null;
		text = text.trim();
		boolean addToHashmap = true;
		String qtyinCases = mApplicationModel.getGetCompanyInfoModel()
				.getqtyincases();
		boolean showStockOrderSkus = mApplicationModel
				.getGetCompanyInfoModel().getshowStockOrderSkus();

		if (products == null || products.size() <= 0)
			skunit = null;
		else {
			if(row >= products.size())
				return;
			Product product;
			if (mSale == true) 
				product = products.get(mDisplayedProductsIndex.get(row));				
			else 
				product = products.get(row);
			skunit = product.getSkunit();

			if (text.length() > 0) {
				setItem(row, col, skunit);
				if (col == 0) {
					if(qtyinCases.equalsIgnoreCase("1")|| qtyinCases.equalsIgnoreCase("0")){
						if(showStockOrderSkus) {
							if(qtyinCases.equalsIgnoreCase("1")) {
								setStock(skunit,text);
								if (skunit.getCases() == null || skunit.getCases().length() == 0)
									skunit.setCases("0");
							}
						}
						else
							skunit.setCases(text);

						if (skunit.getUnits() == null || skunit.getUnits().length() == 0)
							skunit.setUnits("0");

					}
					else if(qtyinCases.equalsIgnoreCase("2")){
						if(showStockOrderSkus) {
							setStock(skunit,text);
							if (skunit.getUnits() == null || skunit.getUnits().length() == 0)
								skunit.setUnits("0");
						}
						else
							skunit.setUnits(text);
						if (skunit.getCases() == null || skunit.getCases().length() == 0)
							skunit.setCases("0");
					}

				} else if (col == 1) {
					if(showStockOrderSkus) {
						if(qtyinCases.equalsIgnoreCase("1")) {
							skunit.setCases(text);
							if (skunit.getUnits() == null || skunit.getUnits().length() == 0)
								skunit.setUnits("0");
						}
						else{
							skunit.setUnits(text);
							if (skunit.getCases() == null || skunit.getCases().length() == 0)
								skunit.setCases("0");
						}
						if(skunit.getStock()==null||skunit.getStock().length()==0)
							setStock(skunit, "0");
					}
					else {
						skunit.setUnits(text);
						if (skunit.getCases() == null || skunit.getCases().length() == 0)
							skunit.setCases("0");
					}
				}
				skunit.calculateTotalQuantity();
			} else {
				removeItem(row, col);
				if (col == 0) {
					if(showStockOrderSkus)
						setStock(skunit,"0");
					else if(qtyinCases.equalsIgnoreCase("1") || qtyinCases.equalsIgnoreCase("0"))
						skunit.setCases("0");
					else if(qtyinCases.equalsIgnoreCase("2"))
						skunit.setUnits("0");
				} else if (col == 1) {
					if (showStockOrderSkus) {
						if (qtyinCases.equalsIgnoreCase("1"))
							skunit.setCases("0");
						else if (qtyinCases.equalsIgnoreCase("2"))
							skunit.setUnits("0");
					}
					else
						skunit.setUnits("0");
				}
				skunit.calculateTotalQuantity();
				if(showStockOrderSkus) {
					if(qtyinCases.equalsIgnoreCase("1")) {
						// In this flat list, an entry is dropped only once stock and the order
						// column for the current qtyincases setting are both "0". Without stock
						// shown, cases and units must both be "0".
						if(skunit.getStock().equals("0") && skunit.getCases().equals("0"))
							addToHashmap = false;
					}
						else if(qtyinCases.equalsIgnoreCase("2"))
							if(skunit.getStock().equals("0") && skunit.getUnits().equals("0"))
								addToHashmap = false;
				}
				else if((skunit.getUnits() == null || skunit.getUnits().equals("0")) && (skunit.getCases() == null || skunit.getCases().equals("0")))
					addToHashmap = false;


			}

		}
		if (addToHashmap)
			mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap()
					.put(skunit.getId(), skunit);
		else
			mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap()
					.remove(skunit.getId());
		if(mStockSet) {
			int isSuggestedOrderWithTarget = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().isShowSuggestedOrderWithTarget());
			if(isSuggestedOrderWithTarget==1) {
				applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrder(skunit.getId());
			}
			else{
				applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrderWithOftake(skunit.getId());
			}
		}
				mApplicationModel.getVisitsModel().calculateGrossAmount(true);
		Logg.d(TAG, "Modified Skunits - "
				+ mApplicationModel.getVisitsModel().getActiveVisitData()
						.getModifiedProductsHashmap().values().size());
	}

	public void setSale(boolean sale) {
		mSale = sale;

	}

	public void setDisplayProductsIndex(SparseIntArray displayProductsIndex) {
		mDisplayedProductsIndex = displayProductsIndex;
	}

	public boolean isCategoryPresent() {
		return mCategoryPresent;
	}

	public void setCategoryPresent(boolean isCategoryPresent) {
		this.mCategoryPresent = isCategoryPresent;
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.PRODUCT_DISPLAY, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {

	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	public PPSkunit getSelectedSkunit() {
		return mSelectedSku;
	}

	public void updatePriceDisplay(PPSkunit skunit) {
		mSelectedSku = skunit;
		if (mSelectedSku != null)
			notifyProgressUpdate(OpStates.UPDATE_PRICE);
	}

	public PPSkunit getSkunit(int row, int col) {
        PPSkunit skunit = null;
        Category category = getSelectedCategory();
            if(category.getVariants()!=null && category.getVariants().size()>0) {
                List<String>  variants = category.getVariants();
				if(row >= variants.size())
					return null;
                String variantName = variants.get(row); // row Wise style
                List<PPSkunit> skunits = category.getSkunits(variantName);
                String productSize = category.getSizes().get(col);
                for (PPSkunit skunitIter : skunits) {
                    if (productSize.equals(skunitIter.getSize())) {
                        skunit = skunitIter;
                        break;
                    }
                }
                HashMap<String,Product> mWarehouseProducts = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId());
                Product warehouseProduct = null;
                if(mWarehouseProducts != null && skunit != null)
                    warehouseProduct = mWarehouseProducts.get(skunit.getId());
                if (warehouseProduct != null)
                    skunit = warehouseProduct.getSkunit();
            }
            else if(category.getRelevantProducts()!=null && category.getRelevantProducts().size()>0){
				if(row >= category.getRelevantProducts().size())
					return null;
                SkunitId skunitId;
                if (mSale == true)
                    skunitId = category.getRelevantProducts().get(mDisplayedProductsIndex.get(row));
                else
                    skunitId = category.getRelevantProducts().get(row);
                skunit = mApplicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId.getSkunit_id());
            }
		return skunit;
	}



	@Override
	public void updateDiscount(PPSkunit skunit, String discount,
			int discountType) {
		HashMap<String, PPSkunit> mModifiedHashmap = mApplicationModel
				.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap();
		// Discounts apply only to SKUs already in the modified map. The map entry and the passed
		// SKU are kept in step.
		if (mModifiedHashmap.containsKey(skunit.getId())) {
			PPSkunit modifiedSkunit = mModifiedHashmap.get(skunit
					.getId());
			// Store discount type
			modifiedSkunit.setDiscountType(discountType);
			skunit.setDiscountType(discountType);
			// For discount type 1 the amount is turned into a percent of price. With the absolute
			// option set to 1, both the percent and the amount are spread over the quantity, and
			// the percent is then divided by unitcase when unitcase is above 0. Example: a
			// discount of 10 on a price of 200 is 5%, and with quantity 5 under the absolute
			// option it becomes 1% and 2.
			if (modifiedSkunit.getDiscountType() == 1) {
				Double discountPercent = NumberUtils.parseDouble(discount)
						/ NumberUtils.parseDouble(skunit.getPrice()) * 100;
				double discountAbsolute = NumberUtils.parseDouble(discount);
				double quantity = NumberUtils.parseDouble(modifiedSkunit
						.getQuantity());
				// Checking discount Absolute Option
				if (applicationModel.getGetCompanyInfoModel()
						.getDiscountAbsoluteOption() == 1) {
					discountPercent = discountPercent / quantity;
					discountAbsolute = discountAbsolute / quantity;
				}
				Double unitcase = NumberUtils.parseDouble(skunit.getUnitcase());
				if (unitcase > 0)
					discountPercent = discountPercent / unitcase;
				modifiedSkunit.setDiscount(discountPercent + "");
				modifiedSkunit.setDiscountAbsolute(discountAbsolute + "");
				skunit.setDiscount(discountPercent + "");
				skunit.setDiscountAbsolute(discountAbsolute + "");

			} else {
				modifiedSkunit.setDiscount(discount);
				skunit.setDiscount(discount);
			}
			// Calculate Gross Amount

			applicationModel.getVisitsModel().calculateGrossAmount();
			mModifiedHashmap.put(skunit.getId(), modifiedSkunit);
			notifyProgressUpdate(OpStates.DATA_MODIFIED);
		}

	}

	public void updateAllSkuDiscounts() {
	
	}

	public List<Product> arrangeByName(List<Product> products) {
		List<PPSkunit> skUnits = new ArrayList<>();
		List<String> PdtName = new ArrayList<>();
		LinkedHashMap<String, Product> productsHashMap = new LinkedHashMap<>();
		List<Product> arrangedProducts = new ArrayList<>();
		for (int i = 0; i < products.size(); i++) {
			String productName = products.get(i).getSkunit().getName();
			// Only the first character is upper-cased so names sort the same whether they start in
			// upper or lower case. Each name is keyed with its position, so products whose names
			// match are all kept. An empty name throws.
			String productNameToUpperCase = String.valueOf(productName.charAt(0)).toUpperCase() + productName.substring(1, productName.length());
			String productKey = productNameToUpperCase + "\u0000" + String.format("%010d", i);
			PdtName.add(productKey);
			productsHashMap.put(productKey, products.get(i));
		}
		Collections.sort(PdtName);
		for (int i = 0; i < PdtName.size(); i++) {
			arrangedProducts.add(productsHashMap.get(PdtName.get(i)));
			skUnits.add(productsHashMap.get(PdtName.get(i)).getSkunit());
		}
		setSortedtSkunits(skUnits);
		return arrangedProducts;
	}

	public List<Product> arrangeByFocus(List<Product> products) {
		List<PPSkunit> skunits = new ArrayList<>();
		List<PPSkunit> nonFocusSkus = new ArrayList<>();
		List<Product> arrangedProducts = new ArrayList<>();
		List<Product> nonFocusedProduct = new ArrayList<>();
		for (int i = 0; i < products.size(); i++) {
			String outletType = applicationModel.getVisitsModel().getActiveVisitData().getOutlet_type();
			String skuId = products.get(i).getSkunit().getId();
			// Focus products keep their relative order at the front, followed by all other
			// products. The sorted SKU list is kept in the same order as the products.
			if(mFocusOutletSkuUtils.getOutletIdSkuIdList().contains(outletType + "_" + skuId)) {
				arrangedProducts.add(products.get(i));
				skunits.add(products.get(i).getSkunit());
			}
			else if (products.get(i).getSkunit().getFocussku().equalsIgnoreCase("1")) {
				arrangedProducts.add(products.get(i));
				skunits.add(products.get(i).getSkunit());
			} else {
				nonFocusSkus.add(products.get(i).getSkunit());
				nonFocusedProduct.add(products.get(i));
			}
		}
		arrangedProducts.addAll(nonFocusedProduct);
		skunits.addAll(nonFocusSkus);
		setSortedtSkunits(skunits);
		return arrangedProducts;
	}


	public List<Product> arrangeByLastOrderOrSale(List<Product> products, boolean isSale) {
		List<PPSkunit> skunits = new ArrayList<>();
		List<PPSkunit> nonArrangedSkunits = new ArrayList<>();
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		LinkedHashMap<String, String> lastOrderSaleValue = new LinkedHashMap<>();
		// Products from the outlet's last order, or last sale when isSale is true, come first. All
		// others follow, each group in its original order.
		if (!isSale) {
			lastOrderSaleValue = applicationModel.getVisitsModel().getLastOrder(outletId);
		} else {
			lastOrderSaleValue = applicationModel.getVisitsModel().getLastSale(outletId);
		}
		List<Product> arrangedProductList = new ArrayList<>();
		List<Product> nonArrangedPdtList = new ArrayList<>();
		for (int i = 0; i < products.size(); i++) {
			String id = products.get(i).getSkunit().getId();
			if (lastOrderSaleValue.containsKey(id)) {
				arrangedProductList.add(products.get(i));
				skunits.add(products.get(i).getSkunit());
			} else {
				nonArrangedPdtList.add(products.get(i));
				nonArrangedSkunits.add(products.get(i).getSkunit());
			}
		}
		arrangedProductList.addAll(nonArrangedPdtList);
		skunits.addAll(nonArrangedSkunits);
		setSortedtSkunits(skunits);
		return arrangedProductList;
	}

	/**
	 * Builds a per-date quantity map for the SKU over every distinct date, with 0 on dates without
	 * an order, stores it for the graph, and returns the percentage change between the older and
	 * newer halves. Returns null when there is no order history for the SKU or no distinct dates.
	 */
	public String getperCentValues(String id) {
		
		String perCentValue=null;
		LinkedHashMap<String,Integer> dateordersHashmap = mApplicationModel.getVisitsModel().getOrderDetailsForSku(id);
		LinkedHashMap<String,Integer> dateOrderModifiedHashMap=new LinkedHashMap<>();
		List<String> distinctDateList=mApplicationModel.getVisitsModel().getDistinctDateList();
		
		if(dateordersHashmap!=null && !distinctDateList.isEmpty() ) { 
		
			for(int i=0;i<distinctDateList.size();i++){
				if ( dateordersHashmap.containsKey(distinctDateList.get(i))) {
					dateOrderModifiedHashMap.put(distinctDateList.get(i) , dateordersHashmap.get(distinctDateList.get(i)));

				}else{
					dateOrderModifiedHashMap.put(distinctDateList.get(i) , 0);
				}

			}
			if(dateOrderModifiedHashMap.isEmpty()){
				return perCentValue;
			}
			setToModel(id,dateOrderModifiedHashMap);
			Collection<Integer> conditionsList = new ArrayList<Integer>(dateOrderModifiedHashMap.values());
			List<Integer> orderValues=new ArrayList<>(conditionsList);
			// The values are split into an older first half and a newer second half by insertion
			// order, which follows distinctDateList. With an odd count the first value is skipped
			// so both halves have the same length. Example: 5 values give newSize 2, the older
			// half is indexes 1 and 2 and the newer half is indexes 3 and 4.
			int newSize=orderValues.size()/2;

			int prevQtyTotal=0;
			int latestQtyTotal=0;
			int count = 0;
			if(orderValues.size()%2!=0)
				count = 1;
			// For an odd count both halves are shifted by the skip at index 0, so they stay equal
			// in length.
			for(int i=count;i<newSize+count;i++)
				prevQtyTotal=prevQtyTotal+orderValues.get(i);
			for(int i=newSize+count;i<orderValues.size();i++)
				latestQtyTotal=latestQtyTotal+orderValues.get(i);
			// Returns "100" when there were no earlier orders but there are recent ones, null when
			// both halves are zero, and otherwise the signed change relative to the older half,
			// rounded half-up to two places. Example: older 40 and newer 50 give "25.00"; older 50
			// and newer 40 give "-20.00".
			if(prevQtyTotal==0 && latestQtyTotal!=0){
				perCentValue="100";
			}else if(prevQtyTotal==0 && latestQtyTotal==0){
				perCentValue=null;
			}else if(latestQtyTotal>prevQtyTotal){
				double percent=latestQtyTotal-prevQtyTotal;
				percent=percent/prevQtyTotal*100;
				BigDecimal amt=new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP);
				perCentValue=String.valueOf(""+amt);
			}else {
				double percent=prevQtyTotal-latestQtyTotal;
				percent=percent/prevQtyTotal*100;
				BigDecimal amt=new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP);
				perCentValue=String.valueOf("-"+amt);
			}
		}

		return perCentValue;
	}

	private void setToModel(String id, LinkedHashMap<String,Integer> dateOrderModifiedHashMap) {
		LinkedHashMap<String,LinkedHashMap<String,Integer>> m = mApplicationModel.getVisitsModel().getOrdersSkuWiseHashmapForGraph();
		m.put(id, dateOrderModifiedHashMap);
		mApplicationModel.getVisitsModel().setOrderSkuWiseHashMapForGraph(m);
	}

	public PSubCategory getSelectedSubCategory() {
		return mSubCategory;
	}

	public void setSelectedSubCategory(PSubCategory mSubCategory) {
		this.mSubCategory = mSubCategory;
	}

	public ArrayList<String> getCategoryList() {
		return mCategoryList;
	}

	public void setCategoryList(ArrayList<String> mCategoryList) {
		this.mCategoryList = mCategoryList;
	}

	public int getCategoryIndex() {
		return mCategoryIndex;
	}

	public void setCategoryIndex(int mCategoryIndex) {
		this.mCategoryIndex = mCategoryIndex;
	}

	public int getResId() {
		return mResId;
	}

	public void setResId(int mResId) {
		this.mResId = mResId;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
	}

	public int getSize() {
		return mVariantSkuSize;
	}

	public void setSize(int mSize) {
		this.mVariantSkuSize = mSize;
	}

	public int getSizeInARow() {
		return mSizeInARow;
	}

	public void setSizeInARow(int mSizeInARow) {
		this.mSizeInARow = mSizeInARow;
	}

	public int getTotalPages() {
		return mTotalPages;
	}

	public void setTotalPages(int mPageNumber) {
		this.mTotalPages = mPageNumber;
	}

	public int getSelectedPageNumber() {
		return mSelectedPageNumber;
	}

	public void setSelectedPageNumber(int mSelectedPageNumber) {
		this.mSelectedPageNumber = mSelectedPageNumber;
	}
	
	public List<String> getVariantValuesHashMap() {
		return mVariantValuesHashMap;
	}

	public void setVariantValuesHashMap(List<String> mVariantValuesHashMap) {
		this.mVariantValuesHashMap = mVariantValuesHashMap;
	}

	
	
	/**
	 * Loads the saved draft rows into the modified products hashmap if a draft was saved earlier
	 * 
	 */
	public void setModifiedHashMapIfDraftAvaialable() {
		String outletId=applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();
		String warehouseId=applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
		String warehouseName=applicationModel.getVisitsModel().getActiveVisitData().getWarehouseName();

		int count=getDraftCount();
		if(count>0) { 
		String query = "select * from TelvanoOrdersDraft where outlet_id='"+escapeSql(outletId)+"' AND fromwarehouse_id='"+escapeSql(warehouseId)+"';";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(query, null);
		applicationModel.getVisitsModel().getActiveVisitData().setDraftEarlier(true);
		String invoiceId="";
		while (cursor.moveToNext()) {
			String variantId=cursor.getString(cursor.getColumnIndex("skunit_id"));
			String skunit=cursor.getString(cursor.getColumnIndex("ppskunit"));
			invoiceId =cursor.getString(cursor.getColumnIndex("transaction_id"));
			Gson gson=new Gson();
			PPSkunit ppSkunits=gson.fromJson(skunit,PPSkunit.class);
			Logg.d(TAG,"skunit: categoryId"+ppSkunits.getCategoryId()+",categoryName:"+ppSkunits.getCategoryName()+"skunit row "+ ppSkunits.getRow() +"sku col:"+ ppSkunits.getCol() +"sku name:" +ppSkunits.getName());
			applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().put(variantId,ppSkunits);
		}
			if(cursor != null && !cursor.isClosed())
		cursor.close();
		applicationModel.getVisitsModel().getActiveVisitData().setOldInvoiceId(invoiceId);
		applicationModel.getVisitsModel().getActiveVisitData().setInvoiceId(invoiceId);
			applicationModel.getVisitsModel().getActiveVisitData()
					.setSchemeDiscountVisibility();
			applicationModel.getVisitsModel().calculateGrossAmount(true);
		}
	}
	

	public int getDraftCount() {
		String outletId=applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();
		String warehouseId=applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
		String query = "select count(*) from TelvanoOrdersDraft where outlet_id='"+escapeSql(outletId)+"' AND fromwarehouse_id='"+escapeSql(warehouseId)+"';";
		return getIntForSqlQuery(query);
	}

	// Escapes single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public LinkedHashMap<String,String> getModifiedSkuRow() {
		return mModifiedSkuRow;
	}

	public void setModifiedSkuRow(LinkedHashMap<String,String> modifiedSkuRow) {
		this.mModifiedSkuRow = modifiedSkuRow;
	}

	public LinkedHashMap<String,String> getModifiedSkuColumn() {
		return mModifiedSkuColumn;
	}

	public void setModifiedSkuColumn(LinkedHashMap<String,String> modifiedSkuColumn) {
		this.mModifiedSkuColumn = modifiedSkuColumn;
	}

	public List<PPSkunit> getSortedSkunits() {
		return mSkunits;
	}

	public void setSortedtSkunits(List<PPSkunit> skunits) {
		this.mSkunits = skunits;
	}
	public ImageButton getSortedImageButton(){
		return mSortedImageButton;
	}
	public void setSortedImageButton(ImageButton sortedImageButton){
		mSortedImageButton=sortedImageButton;
	}

	/**
	 * Get the skunit of particular postion without actually setting the values in the modified hashmap.
	 */
	public PPSkunit getPPSkunit(int row, int col) {
		HashMap<String,Product> mWarehouseProducts = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId());
		Category category = getSelectedCategory();
		PSubCategory subCategory = getSelectedSubCategory();
		PPSkunit skunit = null;
		String qtyinCases = mApplicationModel.getGetCompanyInfoModel()
				.getqtyincases();
		List<WareHouse> warehouses = applicationModel.getProductInfoApiModel()
				.getProductInfo().getWarehouses();
		if (warehouses == null || warehouses.size() == 0
				|| mWarehouseProducts == null) {
			skunit = null;
		} else {
			// A selected subcategory with products takes precedence over variants and relevant
			// products. An empty warehouse list or a missing warehouse map gives null.
			if(subCategory!=null && subCategory.getSubcategory().getProducts()!= null && subCategory.getSubcategory().getProducts().size()>0){
				if(row >= subCategory.getSubcategory().getProducts().size())
					return null;
				SkunitId skunitId;
				if (mSale == true)
					skunitId = subCategory.getSubcategory().getProducts().get(
							mDisplayedProductsIndex.get(row));
				else
					skunitId = subCategory.getSubcategory().getProducts().get(row);
				boolean showStockOrderSkus =mApplicationModel
						.getGetCompanyInfoModel().getshowStockOrderSkus();
				skunit = mApplicationModel.getProductInfoApiModel()
						.getProductInfo().getSkunit(skunitId.getSkunit_id());
				if(skunit!=null) {
					//Getting values from warehouse HashMaps
					Product warehouseProduct = mWarehouseProducts.get(skunit.getId());
					if (warehouseProduct != null)
						skunit = warehouseProduct.getSkunit();
					skunit.setCategoryName(category.getCategory().getName());
					skunit.setCategoryId(category.getCategory().getId());
					skunit.setSubCategory(subCategory.getSubcategory().getName());
				}
			}
			else if(category!=null && category.getVariants()!=null && category.getVariants().size()>0) {
				List<String>  variants = category.getVariants();
				if(row >= variants.size())
					return null;
				String variantName = variants.get(row); // row Wise style
				List<PPSkunit> skunits = category.getSkunits(variantName);
				String productSize = category.getSizes().get(col);
				for (PPSkunit skunitIter : skunits) {
					if (productSize.equals(skunitIter.getSize())) {
						skunit = skunitIter;
						break;
					}
				}

				Product warehouseProduct = null;
				if(mWarehouseProducts != null)
					warehouseProduct = mWarehouseProducts.get(skunit.getId());
				if (warehouseProduct != null)
					skunit = warehouseProduct.getSkunit();
				skunit.setCategoryName(category.getCategory().getName());
				skunit.setCategoryId(category.getCategory().getId());
				skunit.setCol(col);
				skunit.setRow(row);
			}
			else if(category!=null && category.getRelevantProducts()!=null && category.getRelevantProducts().size()>0){
				if(row >= category.getRelevantProducts().size())
					return null;
				SkunitId skunitId;
				if (mSale == true)
					skunitId = category.getRelevantProducts().get(
							mDisplayedProductsIndex.get(row));
				else
					skunitId = category.getRelevantProducts().get(row);
				boolean showStockOrderSkus =mApplicationModel
						.getGetCompanyInfoModel().getshowStockOrderSkus();
				skunit = mApplicationModel.getProductInfoApiModel()
						.getProductInfo().getSkunit(skunitId.getSkunit_id());
				//Getting values from warehouse HashMaps
				Product warehouseProduct = mWarehouseProducts.get(skunit.getId());
				if (warehouseProduct != null)
					skunit = warehouseProduct.getSkunit();
				skunit.setCategoryName(category.getCategory().getName());
				skunit.setCategoryId(category.getCategory().getId());
			}

			else {
				String areaId = getApplicationModel()
						.getVisitsModel().getActiveVisitData().getArea_id();
				List<Product> products = getApplicationModel()
						.getProductInfoApiModel().getProductInfo().getProducts(areaId);

				if (products == null || products.size() <= 0)
					skunit = null;
				else {
					if(row >= products.size())
						return null;
					Product product;
					if (mSale == true)
						product = products.get(mDisplayedProductsIndex.get(row));
					else
						product = products.get(row);
					skunit = product.getSkunit();
				}
			}
			// If a draft or finalized order was saved earlier, use the skunit from the modified hashmap
			if(applicationModel.getVisitsModel().getActiveVisitData().wasDraftEarlier()) {
				PPSkunit pSkunit =applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().get(skunit.getId());
				if(pSkunit!=null)
					skunit=pSkunit;
			}

		}
		return skunit;
	}

	@Override
	public void updateText(EditTextIndex editTextIndex, String text) {
		if(editTextIndex !=null ) {
			PPSkunit skunit = editTextIndex.getSkunit();
			if(skunit !=null) {
				// Reuses the SKU already in the visit's modified map, so earlier edits to the
				// other column are kept. A new PPSkunit is built from the catalogue SKU only the
				// first time the SKU is edited.
				PPSkunit modifySkunit = applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().get(skunit.getId());
				if(modifySkunit==null) {
					modifySkunit=new PPSkunit();
					modifySkunit.setId(skunit.getId());
					modifySkunit.setName(skunit.getName());
					modifySkunit.setUnitspercase(skunit.getUnitspercase());
					modifySkunit.setUnitcase(skunit.getUnitcase());
					modifySkunit.setUnit(skunit.getUnit());
					modifySkunit.setAvailableinventory(skunit.getAvailableinventory());
					modifySkunit.setPrice(skunit.getPrice());
					modifySkunit.setMrp(skunit.getMrp());
					modifySkunit.setVat(skunit.getVat());
					String outletType = applicationModel.getVisitsModel().getActiveVisitData().getOutlet_type();
					String skuId = skunit.getId();
					// A SKU counts as focus for this outlet type when the key
					// "<outletType>_<skuId>" is listed. Otherwise the SKU's own focussku flag is
					// copied.
					if(mFocusOutletSkuUtils.getOutletIdSkuIdList().contains(outletType + "_" + skuId))
						modifySkunit.setFocussku("1");
					else
						modifySkunit.setFocussku(skunit.getFocussku());
					modifySkunit.setTransactionInMrp((applicationModel.getGetCompanyInfoModel().isTransactioninmrp()) ? 1:0 );
				}
				Category category = getSelectedCategory();
				int qtyInCases=NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
				int column = getColumn(editTextIndex.getCol(),qtyInCases);
				int unitPerCase=NumberUtils.parseInt(modifySkunit.getUnitspercase());
				if(category !=null){
					String categoryId = category.getCategory().getId();
					String categoryName = category.getCategory().getName();
					modifySkunit.setCategoryId(categoryId);
					modifySkunit.setCategoryName(categoryName);
					// The category subtotal is adjusted by taking out the SKU's old total quantity
					// and adding its new one, before setSkunit changes the quantity. Doing this
					// after setSkunit would subtract the new quantity instead of the old one.
					double subTotal = NumberUtils.parseDouble(mApplicationModel.getVisitsModel()
							.getActiveVisitData().getTotal(categoryId));
					// With SKU-wise or category discounts active and unitcase above 0, quantities
					// are divided by unitcase before they go into the subtotal. Otherwise raw
					// quantities are used.
					if(applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount() || applicationModel.getGetCompanyInfoModel().isCategoryDiscount()){
						double unitcase = NumberUtils.parseDouble(modifySkunit.getUnitcase());
						if(unitcase > 0) {
							// When qtyincases is 0 both cases and units add to the total, so the
							// new quantity combines the typed field with the other stored field.
							// Example: 3 cases typed, 12 units per case and 4 stored units give
							// 40, or 40 / unitcase when unitcase is above 0.
							if(qtyInCases==0) {
								if(column==COL_CASES)
									subTotal = subTotal - (NumberUtils.parseDouble(modifySkunit.getQuantity()) / unitcase)
											+ ((NumberUtils.parseDouble(text) * unitPerCase+ NumberUtils.parseInt(modifySkunit.getUnits()))
											/ unitcase);
								else
									subTotal = subTotal - (NumberUtils.parseDouble(modifySkunit.getQuantity()) / unitcase)
											+ ((NumberUtils.parseDouble(modifySkunit.getCases()) * unitPerCase + NumberUtils.parseInt(text))
									        / unitcase);
							}
							else {
								if(column==COL_CASES)
									subTotal = subTotal - (NumberUtils.parseDouble(modifySkunit.getQuantity()) / unitcase)
											+ ((NumberUtils.parseDouble(text) * unitPerCase) / unitcase);
								else
									subTotal = subTotal - (NumberUtils.parseDouble(modifySkunit.getQuantity()) / unitcase)
											+ (NumberUtils.parseDouble(text) / unitcase);
							}
						}
						else {
							if(qtyInCases==0) {
								if(column==COL_CASES)
									subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity())
											+ NumberUtils.parseDouble(text) * unitPerCase + NumberUtils.parseInt(modifySkunit.getUnits());
								else
									subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity())
											+ NumberUtils.parseInt(modifySkunit.getCases()) * unitPerCase + NumberUtils.parseDouble(text);
							}
							else {
								if(column==COL_CASES)
									subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity())
											+ NumberUtils.parseDouble(text) * unitPerCase;
								else
									subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity())
											+ NumberUtils.parseDouble(text);
							}
						}
					}
					else {
						if(qtyInCases==0) {
							if(column==COL_CASES)
								subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity()) +
										NumberUtils.parseDouble(text) * unitPerCase + NumberUtils.parseInt(modifySkunit.getUnits());
							else
								subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity()) +
										NumberUtils.parseInt(modifySkunit.getCases()) * unitPerCase +NumberUtils.parseDouble(text);
						}
						else {
							if(column==COL_CASES)
								subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity()) +
										NumberUtils.parseDouble(text) * unitPerCase;
							else
								subTotal = subTotal - NumberUtils.parseDouble(modifySkunit.getQuantity()) +
										NumberUtils.parseDouble(text);
						}
					}
					mApplicationModel.getVisitsModel().getActiveVisitData()
							.setTotal(categoryId,subTotal + "");
					Logg.d(TAG, "[Category, Quantity] " + categoryId +  "," + subTotal + ", " + modifySkunit.getUnitcase());
				}

					setSkunit(modifySkunit,editTextIndex.getCol(),text,qtyInCases);
				// The SKU leaves the modified map only when the field was cleared and cases, units
				// and total quantity are all zero. Focus SKUs are then marked as not entered
				// again; any other result stores the SKU and marks it as entered.
				if(text.trim().equalsIgnoreCase("") && NumberUtils.parseDouble(modifySkunit.getCases())==0 && NumberUtils.parseDouble(modifySkunit.getUnits())==0 &&
						NumberUtils.parseDouble(modifySkunit.getQuantity())==0 ) {
					mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().remove(modifySkunit.getId());
					if(modifySkunit.getFocussku().equalsIgnoreCase("1")) {
						mApplicationModel.getVisitsModel().getActiveVisitData().getFocusedSkuNotEnteredValues().put(modifySkunit.getId(), true);
					}
				}
					else {
					mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().put(modifySkunit.getId(), modifySkunit);
					if(modifySkunit.getFocussku().equalsIgnoreCase("1")) {
						mApplicationModel.getVisitsModel().getActiveVisitData().getFocusedSkuNotEnteredValues().put(modifySkunit.getId(), false);
					}
				}
				applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(true);
			}

		}

	}
	private void setSkunit(PPSkunit modifySkunit, int col, String text, int qtyInCases) {
		switch (getColumn(col,qtyInCases))	{
			case COL_CASES:
								modifySkunit.setCases(text);
								break;
			case COL_UNITS:
								modifySkunit.setUnits(text);
								break;

		}
		modifySkunit.calculateTotalQuantity();
		modifySkunit.calculateAmount();

	}

	/**
	 * Maps an on-screen column to COL_CASES (0) or COL_UNITS (1). Column 0 is cases when
	 * qtyincases is 0 or 1 and units when it is 2; column 2 is always units; any other column,
	 * such as 1, is returned unchanged. Example: col 0 with qtyincases 2 gives 1, so typed text
	 * lands in units.
	 */
	private int getColumn(int col, int qtyInCases) {
		int column=col;
		if (col == 0 ) {
			if(qtyInCases == 0 || qtyInCases == 1) {
				column = COL_CASES;
			}
			else if (qtyInCases == 2) {
				column = COL_UNITS;
			}
		}
		else if (col == 2) {
			column = COL_UNITS;
		}
		return column;
	}

	/**
	 * Every stock write goes through here so updateText knows to recalculate suggested orders.
	 */
	private void setStock(PPSkunit skunit, String text) {
		skunit.setStock(text);
		mStockSet = true;
	}
}
