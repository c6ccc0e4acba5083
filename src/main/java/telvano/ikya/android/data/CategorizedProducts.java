/*
 * Holds one parsed catalogue response (result, reason, categories, products and warehouses) and
 * builds lookup maps from it. Parsing runs through a streaming Gson JsonReader: fromJson(String)
 * or fromJson(InputStream) feeds fromJson(Reader), then readCategorizedProducts, then nested read
 * methods that fill the raw fields. arrangeBySkunits then indexes the top-level products by skunit
 * id and calls arrangeProductsByArea. That step adds two synthetic categories, merges master
 * skunit data into each warehouse's products, and fills the per-warehouse, per-area and
 * per-category maps. The area, warehouse and skunit lookups read only those maps, so they return
 * empty or null results until parsing and then an arrange call have run.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The derived maps below are shared state written by arrangeProductsByArea; only five of them are
 * cleared at its start, and the rest keep keys from earlier runs and only have them overwritten.
 */
public class CategorizedProducts implements IJsonUtil {

	private final String						TAG	= getClass().getSimpleName();
	/**
	 * Subcategory name to that subcategory's product ids; two subcategories with the same name,
	 * even in different categories, leave only the last one's list.
	 */
	private LinkedHashMap<String, List<SkunitId>> mSubCategorySkuList = new LinkedHashMap<String, List<SkunitId>>();
	/**
	 * Category name to its subcategory names, in the order the JSON lists them.
	 */
	private LinkedHashMap<String, List<String>> mCategorySubCategoryList = new LinkedHashMap<String, List<String>>();

	/**
	 * Skunit id to Product, built from the top-level Products; arrangeProductsByArea replaces
	 * matched entries with a new Product wrapping the same master skunit.
	 */
	private HashMap<String, Product> mSkunitsHashmap = new HashMap<String, Product>();
	/**
	 * Lowercased skunit name to id; when two skunits share a name, the later one in Products wins.
	 */
	private HashMap<String, String> mSkunitNameAndId = new HashMap<String, String>();
	private HashMap<String, String> mSKunitIdNameHashmap = new HashMap<String, String>();
	/**
	 * Filled only by insertWarehouseIdWarehouse or the setter, never by the arrange steps.
	 */
	private HashMap<String, WareHouse> wareHouseIdWareHouseHashMap = new HashMap<String, WareHouse>();

	/**
	 * Area to the warehouse's own product list object; when two warehouses cover one area, the one
	 * processed later replaces the earlier.
	 */
	private HashMap<String, List<Product>>		mAreawiseProductList = new HashMap<String, List<Product>>();
	private HashMap<String, List<SkunitId>>		mAreawiseSkunitIds = new HashMap<String, List<SkunitId>>();

	/**
	 * Warehouse name to per-warehouse category copies, each carrying only the skunits that the
	 * warehouse stocks.
	 */
	private LinkedHashMap<String, List<Category>>	mWarehouseCategoryProductHashMap = new LinkedHashMap<String, List<Category>>();
	private LinkedHashMap<String, String>			mWareHouseIdNameHashMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, WareHouse>		mAreawiseWareHouseHashMap = new LinkedHashMap<String, WareHouse>();
	/**
	 * Skunit id to the names of every category listing it; keys are the strings that arrangeBySku
	 * produces from the parsed ids.
	 */
	private LinkedHashMap<String, List<String>> mSkuCategoriesHashMap = new LinkedHashMap<String, List<String>>();
	/**
	 * Filled with exactly the same name-to-category pairs as mCategoryNameObjectHashMap.
	 */
	private LinkedHashMap<String, Category> mCategorySubCategory = new LinkedHashMap<String, Category>();
	
	/**
	 * Ids of warehouse skunits flagged focussku "1" that also exist in the master map; an id
	 * stocked by two warehouses appears twice.
	 */
	private List<String> mFocusSKu = new ArrayList<String>();
	private LinkedHashMap<String, Category> mCategoryNameObjectHashMap = new LinkedHashMap<String, Category>();
	/**
	 * Warehouse id to that warehouse's own skunit id to Product map, holding the warehouse copies
	 * rather than the master products.
	 */
	private HashMap<String, HashMap<String, Product>> mWarehouseProductHashMap = new HashMap<String, HashMap<String, Product>>();

	/**
	 * This map and the next hold the same list object per warehouse, keyed by name and by id
	 * respectively.
	 */
	private HashMap<String, List<SkunitId>>		mWareHouseNameSkunitIds = new HashMap<String, List<SkunitId>>();
	private HashMap<String, List<SkunitId>>		mWarehouseIdSkunitIds = new HashMap<String, List<SkunitId>>();

	public HashMap<String, WareHouse> getWareHouseIdWareHouseHashMap() {
		return wareHouseIdWareHouseHashMap;
	}

	public void setWareHouseIdWareHouseHashMap(HashMap<String, WareHouse> wareHouseIdWareHouseHashMap) {
		this.wareHouseIdWareHouseHashMap = wareHouseIdWareHouseHashMap;
	}

	/**
	 * The five fields below are filled by readCategorizedProducts; Categories is later extended in
	 * place by arrangeProductsByArea.
	 */
	private String							Result;
	private String							Reason;
	private List<Category>					Categories;
	private List<Product>					Products;
	private List<WareHouse>					Warehouses;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public List<Category> getCategories() {
		return Categories;
	}

	public void setCategories(List<Category> categories) {
		Categories = categories;
	}

	public List<Product> getProducts() {
		return Products;
	}

	public void setProducts(List<Product> aProducts) {
		Products = aProducts;
	}

	/* Arrange products by Skunit Ids. Helpful for later use */
	public void arrangeBySkunits() {
		// With no products parsed, the skunit maps stay empty but the area arrangement still runs.
		if (null != Products) {
			for (Product productItem : Products) {
				mSkunitsHashmap.put(productItem.getSkunit().getId(), productItem);
				// Names are lowercased with the default locale here, so lookups through
				// getSkunitId must pass an already lowercased name.
				mSkunitNameAndId.put(productItem.getSkunit().getName().toLowerCase(), productItem.getSkunit().getId());
				mSKunitIdNameHashmap.put(productItem.getSkunit().getId(), productItem.getSkunit().getName().toLowerCase());
			}
		}

		// Runs after the master map is filled because the area step matches each warehouse product
		// against mSkunitsHashmap.
		arrangeProductsByArea();
	}

	public String getSkunitId(String productName){
		// Returns null both when nothing has been arranged yet and when the name is absent.
		return !mSkunitNameAndId.isEmpty() ? mSkunitNameAndId.get(productName) : null;
	}

	/**
	 * Returns the lowercased name recorded for the id, or null.
	 */
	public String getmSKunitIdNameHashmap(String id){
		return !mSKunitIdNameHashmap.isEmpty() ? mSKunitIdNameHashmap.get(id) : null;
	}

	/* Arrange products by Variants. Helpful for later use */
	public void arrangeByVariants() {
		// The master map is built only when it is empty, so a call after new data has been parsed
		// does not rebuild it.
		if (mSkunitsHashmap.isEmpty()) {
			arrangeBySkunits();
		}

		if (null != Categories) {
			for (Category category : Categories) {
				// Each category receives the whole master map and arranges itself from it.
				category.arrangeByVariants(mSkunitsHashmap);
			}
		}
	}

	public PPSkunit getSkunit(String skunitId) {
		PPSkunit skunit = null;
		Product product = mSkunitsHashmap.get(skunitId);
		
		if (null != product) {
			skunit = product.getSkunit();
		}
	
		return skunit;
	}
	
	public PPSkunit getWarehouseSkunit(String warehouseId, String skunitId) {
		PPSkunit skunit = null;
		// Two-level lookup: null results when either the warehouse id or the skunit id is unknown.
		HashMap<String, Product> warehouseSkunits = mWarehouseProductHashMap.get(warehouseId);
		
		if (null != warehouseSkunits) {
			Product product = warehouseSkunits.get(skunitId);
			
			if (null != product) {
				skunit = product.getSkunit();
			}
		}
	
		return skunit;
	}

	public Product getProduct(String skunitId) {
		return mSkunitsHashmap.get(skunitId);
	}

	public String getProductName(String skunitId) {
		// Returns an empty string rather than null for an unknown id.
		String productName = "";
		if (null != mSkunitsHashmap) {
			Product product = mSkunitsHashmap.get(skunitId);
			
			if (null != product) {
				productName = product.getSkunit().getName();
			}
		}
		
		return productName;
	}

	public int getCount() {
		// Null and empty Products both count as zero.
		return (((null != Products) && (Products.size() > 0)) ? Products.size() : 0);
	}
	
	public ArrayList<String> getSkusWithSamePrice(String skuid){
		 ArrayList<String> ret = new ArrayList<String>();
             // An unknown skuid gives an empty list.
             // Prices are compared as strings, so "10" and "10.0" do not match.
             Product skuProduct = mSkunitsHashmap.get(skuid);
             String skuprice = null != skuProduct ? skuProduct.getSkunit().getPrice() : null;
             if (null != mSkunitsHashmap && null != skuProduct) {
            	    // The result includes skuid itself, since its own price matches, and its order
            	    // follows HashMap iteration rather than any id order.
            	    Iterator<Map.Entry<String,Product>> it = mSkunitsHashmap.entrySet().iterator();
            	    while (it.hasNext()) {
            	        Map.Entry<String,Product> pairs = it.next();
            	        Product p = pairs.getValue();
            	        if(p.getSkunit().getPrice().equals(skuprice)){
            	        	ret.add(pairs.getKey());
            	        }
            	    }
			}
		return ret;
	}

	public List<WareHouse> getWarehouses() {
		return Warehouses;
	}

	public void setWarehouses(List<WareHouse> warehouses) {
		Warehouses = warehouses;
	}

	public void arrangeProductsByArea(){
		// Only these five maps start empty on each run; for example, an area left over from an
		// earlier run still maps to its old warehouse.
		mWarehouseCategoryProductHashMap.clear();
		mWareHouseIdNameHashMap.clear();
		mAreawiseWareHouseHashMap.clear();
		mFocusSKu.clear();
		mWarehouseProductHashMap.clear();

		if (null != Categories) {
			// The synthetic categories are added only when there are at least two categories and
			// the last id is not "0". "All" gets id "0", so after one run the last category is
			// "All" and later runs skip this block. Example: [Soaps(5), Oils(7)] becomes
			// [Frequently Used Products(7_), Soaps, Oils, All(0)].
			if (Categories.size() > 1) {
				Category category = Categories.get(Categories.size() - 1);
				String categoryId = category.getCategory().getId();

				if (!categoryId.equals("0")) {
					Category category1 = new Category();
					PCategory categoryInfo = new PCategory();
					categoryInfo.setName("All");
					categoryInfo.setId("0");
					categoryInfo.setProducts(new ArrayList<SkunitId>());
					category1.setCategory(categoryInfo);

					// Adding at index size appends "All" as the last category, which is what the
					// "0" check above relies on.
					Categories.add(Categories.size(), category1);

					Category category2 = new Category();
					PCategory categoryInfo1 = new PCategory();
					categoryInfo1.setName("Frequently Used Products");
					// The frequently-used id is the last original category's id with "_" appended,
					// for example "7_".
					categoryInfo1.setId(categoryId + "_");
					categoryInfo1.setProducts(new ArrayList<SkunitId>());
					category2.setCategory(categoryInfo1);

					Categories.add(0 , category2);
				}
			}
		}

		if (null != Warehouses) {
			// Warehouses are processed in list order, so for any shared key the later warehouse
			// wins.
			for (WareHouse warehouse : Warehouses) {
				List<Category> categories = new ArrayList<Category>();


				List<Product> products = warehouse.getProducts();
				List<String> areas = warehouse.getAreas();
				List<SkunitId> skunitIds = new ArrayList<SkunitId>();

				// A warehouse without a product list adds nothing anywhere, not even its
				// id-to-name or area entries.
				if (null != products) {
					HashMap<String, Product> productHashMap = new HashMap<String, Product>();
					HashMap<String, Product> warehouseProductHashMap = new HashMap<String, Product>();
					LinkedHashMap<String, PPSkunit> idSKuHashMap = new LinkedHashMap<String, PPSkunit>();

					for (Product product : products) {
						// Warehouse products are matched to master products by skunit id;
						// unmatched ones are still indexed below but receive no merged fields.
						Product mainProduct = mSkunitsHashmap.get(product.getSkunit().getId());
						PPSkunit modifySkunit = product.getSkunit();

						if (mainProduct != null) {
							PPSkunit mainSkunit = mainProduct.getSkunit();

							// The focus flag comes from the warehouse's copy, not from the master
							// skunit.
							if (modifySkunit.getFocussku().equalsIgnoreCase("1")) {
								mFocusSKu.add(modifySkunit.getId());
							}

                            // Descriptive fields are copied from the master onto the warehouse
                            // copy; fields not copied here, such as price, mrp and vat, keep the
                            // warehouse's own values.
                            modifySkunit.setUnitspercase(mainSkunit.getUnitspercase());
							modifySkunit.setSkucode(mainSkunit.getSkucode());
							modifySkunit.setCollaterals(mainSkunit.getCollaterals());
							modifySkunit.setBrand_name(mainSkunit.getBrand_name());
							modifySkunit.setVariant_name(mainSkunit.getVariant_name());
                            modifySkunit.setSize(mainSkunit.getSize());

							modifySkunit.setAmount(mainSkunit.getAmount());
							modifySkunit.setName(mainSkunit.getName());
                            modifySkunit.setReason(mainSkunit.getReason());
                            modifySkunit.setUnitcase(mainSkunit.getUnitcase());
							modifySkunit.setUnit(mainSkunit.getUnit());

							// Inventory flows the other way, into the master; with several
							// warehouses stocking one skunit, the last one processed sets it.
							mainSkunit.setAvailableinventory(modifySkunit.getAvailableinventory());

							// The master entry is replaced with a new Product holding only the
							// master skunit, so getProduct afterwards returns this wrapper.
							Product pdt = new Product();
							pdt.setSkunit(mainSkunit);
							mSkunitsHashmap.put(product.getSkunit().getId(), pdt);
						}

						// Keyed by the raw warehouse id string, in warehouse order; a repeated id
						// keeps the later skunit.
						idSKuHashMap.put(modifySkunit.getId(), modifySkunit);
						productHashMap.put(modifySkunit.getId(), product);

						// The id list keeps the raw strings in warehouse order and is shared by
						// the area and warehouse id maps below.
						SkunitId skunitId = new SkunitId();
						skunitId.setSkunit_id(product.getSkunit().getId());
						skunitIds.add(skunitId);

						warehouseProductHashMap.put(product.getSkunit().getId(), product);
					}

					// The category loop runs again for every warehouse, so the name-keyed category
					// maps are rewritten each time with the same objects.
					if (null != Categories) {
						for (Category item : Categories) {
							mCategoryNameObjectHashMap.put(item.getCategory().getName(), item);
							mCategorySubCategory.put(item.getCategory().getName(),item);
							
							// For example, category Drinks with subcategories Tea and Juice maps
							// Drinks to [Tea, Juice], and Tea and Juice each map to their own
							// product ids.
							if(item.getCategory().getSubcategories()!= null){
								List<String> subCategories = new ArrayList<String>();
								for(int i=0;i<item.getCategory().getSubcategories().size();i++){
									String SubCategory = item.getCategory().getSubcategories().get(i).getSubcategory().getName();
									subCategories.add(SubCategory);
									List<SkunitId> skuId = item.getCategory().getSubcategories().get(i).getSubcategory().getProducts();
									mSubCategorySkuList.put(SubCategory, skuId);
								}
								mCategorySubCategoryList.put(item.getCategory().getName(), subCategories);							
							}
							
							String id = item.getCategory().getId();
							String name = item.getCategory().getName();

							// Each warehouse gets a fresh PCategory holding only id, name and the
							// stocked skunits, without the original product ids or subcategories.
							PCategory pCat = new PCategory();
							pCat.setId(id);
							pCat.setName(name);

							Category cat = new Category();

							List<PPSkunit> ppsku = new ArrayList<PPSkunit>();

							List<SkunitId> skuId = item.getCategory().getProducts();

							// arrangeBySku yields ids in ascending numeric order, so each
							// per-warehouse category lists its skunits sorted by id; ids this
							// warehouse does not stock are skipped.
							for (SkunitId item2 : arrangeBySku(skuId)) {
								if (!idSKuHashMap.isEmpty() && idSKuHashMap.get(item2.getSkunit_id()) != null) {
									ppsku.add(idSKuHashMap.get(item2.getSkunit_id()));
								}

								// Builds the reverse index without duplicates: skunit 12 listed by
								// Soaps and Offers maps to [Soaps, Offers]. The synthetic
								// categories have empty product lists and add nothing.
								if (!mSkuCategoriesHashMap.isEmpty() && mSkuCategoriesHashMap.get(item2.getSkunit_id()) != null) {
									List<String> categoryList = mSkuCategoriesHashMap.get(item2.getSkunit_id());

									if (!(categoryList.contains(item.getCategory().getName()))) {
										categoryList.add(item.getCategory().getName());
										mSkuCategoriesHashMap.put(item2.getSkunit_id(), categoryList);
									}
								} else {
									List<String> category = new ArrayList<String>();
									category.add(item.getCategory().getName());
									mSkuCategoriesHashMap.put(item2.getSkunit_id(), category);
								}
							}
							pCat.setPpskunitId(ppsku);

							cat.setCategory(pCat);
							categories.add(cat);
						}

						// Keyed by warehouse name, so two warehouses with the same name keep only
						// the later category list.
						mWarehouseCategoryProductHashMap.put(warehouse.getWarehouse_name(), categories);
					}

					mWareHouseIdNameHashMap.put(warehouse.getWarehouse_id(), warehouse.getWarehouse_name());
					mWarehouseProductHashMap.put(warehouse.getWarehouse_id(), warehouseProductHashMap);

					mWareHouseNameSkunitIds.put(warehouse.getWarehouse_name(), skunitIds);
					mWarehouseIdSkunitIds.put(warehouse.getWarehouse_id(), skunitIds);

					// Each area served by the warehouse points to this warehouse's products,
					// warehouse object and id list.
					if (null != areas) {
						for(String area : areas) {
							mAreawiseProductList.put(area, products);
							mAreawiseWareHouseHashMap.put(area, warehouse);
							mAreawiseSkunitIds.put(area, skunitIds);
						}
					}
				}
			}
		}
	}

	public LinkedHashMap<String, RequestForDiscountData> getCategories(String areaId){
		// Keyed by category id; a category reached through several products is stored once, and
		// re-putting it keeps its first position.
		LinkedHashMap<String, RequestForDiscountData> categories = new LinkedHashMap<String, RequestForDiscountData>();

		// A null or blank area returns an empty map.
		if(areaId != null && ! areaId.trim().equalsIgnoreCase("")) {
			// This may return null when warehouses exist but none of them covers the area; an
			// empty list is used then.
			List<Product> products = null != getProducts(areaId) ? getProducts(areaId) : new ArrayList<Product>();

			for(Product item : products) {
				String skunitId = item.getSkunit().getId();
				Integer skuId = NumberUtils.parseInt(skunitId);
				// Keys of mSkuCategoriesHashMap are normalized numeric strings
				String skuKey = String.valueOf(skuId);

				// Products whose ids appear in no category list contribute nothing.
				if(mSkuCategoriesHashMap.containsKey(skuKey)){
					List<String> categoryNameList = mSkuCategoriesHashMap.get(skuKey);
					for(String s : categoryNameList){
						// Categories are resolved by name, so two categories sharing a name both
						// resolve to the one stored last.
						Category items = mCategoryNameObjectHashMap.get(s);
						if(items != null) {
							RequestForDiscountData data = new RequestForDiscountData();
							PCategory category = items.getCategory();
							String name = category.getName();
							String id = category.getId();
							data.setId(id);
							data.setName(name);
							categories.put(id, data);
						}
					}
				}

			}
		}

		return categories;
	}

	public List<RequestForDiscountData> getProductsForDiscount(String areaId){
		// One entry per product in list order, with no merging of repeated ids.
		List<RequestForDiscountData> result = new ArrayList<RequestForDiscountData>();

		// A null or blank area returns an empty list; an area no warehouse covers gives an empty
		// list as well.
		if(areaId != null && ! areaId.trim().equalsIgnoreCase("")) {
			List<Product> product = null != getProducts(areaId) ? getProducts(areaId) : new ArrayList<Product>();
			for (Product item : product) {
				RequestForDiscountData data = new RequestForDiscountData();
				String id = item.getSkunit().getId();
				String name = item.getSkunit().getName();
				data.setId(id);
				data.setName(name);
				result.add(data);

			}
		}
		return result;
	}

	public List<Product> getProducts(String areaId){
		// Falls back to the full master list when the area is blank or no warehouses were loaded;
		// otherwise an area that no warehouse covers returns null.
		return (null != areaId) && (areaId.trim().length() > 0) && (null != Warehouses) && (Warehouses.size() > 0) ? mAreawiseProductList.get(areaId) : Products;
	}

	public List<SkunitId> getSkunitIds(String warehouseId){
		// Null for a blank id, when no warehouses are loaded, or when the id is unknown.
		return (null != warehouseId) && (warehouseId.trim().length() > 0) && (null != Warehouses) && (Warehouses.size() > 0) ? mWarehouseIdSkunitIds.get(warehouseId) : null;
	}

	public List<SkunitId> getWareHouseSkunitIds(String name){
		// Looks up by warehouse name; null under the same conditions as getSkunitIds.
		return (null != name) && (name.trim().length() > 0) && (null != Warehouses) && (Warehouses.size() > 0) ? mWareHouseNameSkunitIds.get(name) : null;
	}

	public HashMap<String, Product> getWarehouseProductHashMap(String warehouseId) {
		// Returns the warehouse's copies, which carry the merged master fields once
		// arrangeProductsByArea has run.
		return mWarehouseProductHashMap.get(warehouseId);
	}

	public List<Product> getProductsForName(String productName) {
		Logg.d("CategorizedProducts", "Product name: " + productName + ", ");
		
		Locale locale = Locale.ENGLISH;
		List<Product> products = new ArrayList<Product>();
		// Queries shorter than two characters return an empty list; matching is a case-insensitive
		// substring test over the master Products, regardless of area.
		if((null != productName) && (productName.length() > 1)) {
			String s = productName.toLowerCase(locale);
			if (null != Products) {
				for (Product product : Products) {
					String skunitName = product.getSkunit().getName().toLowerCase(locale);
					if (skunitName.contains(s)) {
						products.add(product);
						Logg.d("CategorizedProducts", "Match found: " + skunitName);
					}
				}
			}
		}

		return products;
	}

	public LinkedHashMap<String, List<Category>> getWarehouseCategoryProductHashMap() {
		// Returns the live map, so changes made by a caller alter later lookups.
		return mWarehouseCategoryProductHashMap;
	}
	
	public LinkedHashMap<String, String> getWareHouseIdNameHashMap() {
		return mWareHouseIdNameHashMap;
	}

	public LinkedHashMap<String, WareHouse> getAreawiseWareHouseHashMap() {
		return mAreawiseWareHouseHashMap;
	}

	public WareHouse getWarehouseForAreaId(String areaId) {
		// Null when no warehouse lists the area.
		return mAreawiseWareHouseHashMap.get(areaId);
	}

	public String getWarehouseIdForAreaId(String areaId) {
		// Returns an empty string rather than null when the area is unknown.
		String result = "";

		WareHouse warehouse = mAreawiseWareHouseHashMap.get(areaId);

		if (null != warehouse) {
			result = warehouse.getWarehouse_id();
		}

		return result;
	}

	public LinkedHashMap<String, List<String>> getSkuCategoriesHashMap() {
		return mSkuCategoriesHashMap;
	}

	public void setSkuCategoriesHashMap(LinkedHashMap<String, List<String>> skuCategoriesHashMap) {
		this.mSkuCategoriesHashMap = skuCategoriesHashMap;
	}
	
	/**
	 * Returns new SkunitId objects in ascending numeric order, with ids rewritten from their
	 * parsed integers. For ids that parse as plain integers, ["12","3","7"] becomes
	 * ["3","7","12"], whereas a string sort would put "12" first. A null list gives an empty
	 * result.
	 */
	public List<SkunitId> arrangeBySku(List<SkunitId> skunitIdList){
		List<SkunitId> arranagedSku = new ArrayList<SkunitId>();
		List<Integer> skuListInt = new ArrayList<Integer>();
		if (skunitIdList != null) {
			for (int i = 0; i < skunitIdList.size(); i++) {
				skuListInt.add(NumberUtils.parseInt(skunitIdList.get(i).getSkunit_id()));
			}
		}
		Collections.sort(skuListInt);
		for (int i = 0; i < skuListInt.size(); i++) {
			arranagedSku.add(new SkunitId(String.valueOf(skuListInt.get(i))));
		}
		return arranagedSku;
	}

	public List<Product> arrangeBySkuPdt(List<Product> productList){
		List<Product> arranagedSku = new ArrayList<Product>();
		List<Integer> skuListInt = new ArrayList<Integer>();
		// Sorted the same way as arrangeBySku, but each id is resolved again through getProduct,
		// so the result holds the master-map Products; an id missing there yields a null entry.
		for (int i = 0; i < productList.size(); i++) {
			skuListInt.add(NumberUtils.parseInt(productList.get(i).getSkunit().getId()));
		}
		Collections.sort(skuListInt);
		for (int i = 0; i < skuListInt.size(); i++) {
			Product product = getProduct(skuListInt.get(i).toString());
			arranagedSku.add(product);
		}
		return arranagedSku;
	}

	public List<PPSkunit> convertPdtToSku(List<Product> productList){
		List<PPSkunit> arranagedSku = new ArrayList<PPSkunit>();
		List<Integer> skuListInt = new ArrayList<Integer>();
		// Every id must exist in the master map, since the found product's skunit is read
		// directly.
		for (int i = 0; i < productList.size(); i++) {
			skuListInt.add(NumberUtils.parseInt(productList.get(i).getSkunit().getId()));
		}
		Collections.sort(skuListInt);
		for (int i = 0; i < skuListInt.size(); i++) {
			Product product = getProduct(skuListInt.get(i).toString());
			arranagedSku.add(product.getSkunit());
		}
		return arranagedSku;
	}
	
	public LinkedHashMap<String, Category> getCategoryCategory() {
		return mCategorySubCategory;
	}

	public List<PPSkunit> getPPSkusFromSkunits(List<SkunitId> skunitId){
		List<PPSkunit> ppskunitList = new ArrayList<PPSkunit>();
		List<Integer> skuListInt = new ArrayList<Integer>();
		// Sorted numerically; ids unknown to the master map add null entries.
		for(SkunitId sku : skunitId){
			skuListInt.add(NumberUtils.parseInt(sku.getSkunit_id()));
		}
		Collections.sort(skuListInt);
		for(int i = 0;i< skuListInt.size();i++){
			PPSkunit ppsku = getSkunit(skuListInt.get(i).toString());
			ppskunitList.add(ppsku);
		}
		return ppskunitList;

	}
	
	public List<String> getFocusSKu() {
		return mFocusSKu;
	}

	public void setFocusSKu(List<String> focusSKu) {
		this.mFocusSKu = focusSKu;
	}
	
	public LinkedHashMap<String, List<SkunitId>> getSubCategorySkuList(){
		return mSubCategorySkuList;
	}

	public void setSubCategorySkuList(LinkedHashMap<String, List<SkunitId>> subCategorySkuList ){
		this.mSubCategorySkuList = subCategorySkuList;
	}

	public LinkedHashMap<String, List<String>> getCategorySubCategoryList(){
		return mCategorySubCategoryList;
	}

	public void setCategorySubCategoryList(LinkedHashMap<String, List<String>> categorySubCategoryList ){
		this.mCategorySubCategoryList = categorySubCategoryList;
	}

	public Category getCategory(String categoryName){
		// Looks up by the exact category name, including the synthetic "All" and "Frequently Used
		// Products" entries after an arrange call.
		return mCategoryNameObjectHashMap.get(categoryName);
	}

	@Override
	public boolean fromJson(ApiExecContainer apiExecContainer) {
		return false;
	}

	@Override
	public boolean fromJson(InputStream inputStream) {
		boolean parsed = false;
		try {
			// Decodes the stream as UTF-8; closing the JsonReader after parsing closes this reader
			// and the stream with it.
			parsed = fromJson(new InputStreamReader(inputStream, "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return parsed;
	}

	private boolean fromJson(Reader reader) {
		boolean parsed;
		JsonReader jsonReader = null;
		try {
			jsonReader = new JsonReader(reader);

			parsed = readCategorizedProducts(jsonReader);
		} finally {
			if (null != jsonReader) {
				try {
					jsonReader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		Logg.i(TAG, "JSON Parse status - " + parsed);
		return parsed;
	}

	@Override
	public boolean fromJson(String jsonString) {
		StringReader reader = new StringReader(jsonString);
		return fromJson(reader);
	}

	@Override
	public String toJson() {
		return null;
	}

	private boolean readCategorizedProducts(JsonReader reader) {
		boolean parsed = false;
		try {
			// Top-level keys are matched case-sensitively, unlike the nested readers, which ignore
			// case. A JSON null for Warehouses, Categories or Products is skipped and leaves the
			// field unchanged. A null Result or Reason makes nextString throw
			// IllegalStateException, which is caught here.
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if (name.equals("Result")) {
					Result = reader.nextString();
				} else if(name.equals("Reason")) {
					Reason = reader.nextString();
				} else if(name.equals("Warehouses") && (reader.peek() != JsonToken.NULL)) {
					Warehouses = readWarehouseList(reader);
				} else if(name.equals("Categories") && (reader.peek() != JsonToken.NULL)) {
					Categories = readCategoryList(reader);
				} else if(name.equals("Products") && (reader.peek() != JsonToken.NULL)) {
					Products = readProductList(reader);
				} else {
					reader.skipValue();
				}
			}

			reader.endObject();
			// True only when the whole object is read; fields assigned before a failure stay set
			// even though false is returned.
			parsed = true;
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		} catch (JsonIOException ex) {
			ex.printStackTrace();
		} catch (JsonParseException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return parsed;
	}

	private List<WareHouse> readWarehouseList(JsonReader reader) {
		List<WareHouse> warehouses = new ArrayList<WareHouse>();
		try {
			reader.beginArray();

			// Nested readers catch IOException and return what they have read so far, so a failure
			// deep inside can still yield a partial list.
			while (reader.hasNext()) {
				WareHouse warehouse = readWarehouse(reader);
				if (null != warehouse) {
					warehouses.add(warehouse);
				}
			}

			reader.endArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return warehouses;
	}

	private WareHouse readWarehouse(JsonReader reader) {
		WareHouse warehouse = null;
		try {
			reader.beginObject();
			warehouse = new WareHouse();

			while (reader.hasNext()) {
				String name = reader.nextName();

				// A null value is consumed without calling the setter, so that property keeps its
				// default.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
				} else if (name.equalsIgnoreCase("warehouse_id")) {
					warehouse.setWarehouse_id(reader.nextString());
				} else if (name.equalsIgnoreCase("warehouse_name")) {
					warehouse.setWarehouse_name(reader.nextString());
				} else if (name.equalsIgnoreCase("warehouse_outlet_id")) {
					warehouse.setWarehouse_outlet_id(reader.nextString());
				} else if (name.equalsIgnoreCase("warehouse_erp_id")) {
					warehouse.setWarehouse_erp_id(reader.nextString());
				} else if (name.equalsIgnoreCase("topMappedDepo")) {
					warehouse.setTopMappedDepo(reader.nextString());
				} else if (name.equalsIgnoreCase("Areas")) {
					warehouse.setAreas(readWarehouseAreaList(reader));
				} else if (name.equalsIgnoreCase("Products")) {
					warehouse.setProducts(readProductList(reader));
				} else {
					reader.skipValue();
				}
			}

			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return warehouse;
	}

	private List<String> readWarehouseAreaList(JsonReader reader) {
		List<String> areas = new ArrayList<String>();
		try {
			reader.beginArray();

			while (reader.hasNext()) {
				areas.add(reader.nextString());
			}

			reader.endArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return areas;
	}

	private List<Product> readProductList(JsonReader reader) {
		List<Product> products = new ArrayList<Product>();
		try {
			reader.beginArray();

			while (reader.hasNext()) {
				Product product = readProduct(reader);
				if (null != product) {
					products.add(product);
				}
			}

			reader.endArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return products;
	}

	private Product readProduct(JsonReader reader) {
		Product product = null;
		try {
			reader.beginObject();
			product = new Product();

			while (reader.hasNext()) {
				String name = reader.nextName();

				// Only the Skunit key is read; a JSON null there makes beginObject throw
				// IllegalStateException, which propagates up to readCategorizedProducts.
				if (name.equalsIgnoreCase("Skunit")) {
					product.setSkunit(readSkunit(reader));
				} else {
					reader.skipValue();
				}
			}

			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return product;
	}

	private PPSkunit readSkunit(JsonReader reader) {
		PPSkunit skunit = null;

		try {
			reader.beginObject();
			skunit = new PPSkunit();

			while (reader.hasNext()) {
				String name = reader.nextName();

				// Gson's nextString also accepts JSON numbers and returns their text, so ids and
				// prices may arrive either quoted or unquoted.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
				} else if (name.equalsIgnoreCase("id")) {
					skunit.setId(reader.nextString());
				} else if (name.equalsIgnoreCase("name")) {
					skunit.setName(reader.nextString());
				} else if (name.equalsIgnoreCase("mrp")) {
					skunit.setMrp(reader.nextString());
				} else if (name.equalsIgnoreCase("vat")) {
					skunit.setVat(reader.nextString());
				} else if (name.equalsIgnoreCase("price")) {
					skunit.setPrice(reader.nextString());
				} else if (name.equalsIgnoreCase("fordevice")) {
					skunit.setFordevice(reader.nextString());
				} else if (name.equalsIgnoreCase("company_id")) {
					skunit.setCompany_id(reader.nextString());
				} else if (name.equalsIgnoreCase("unitspercase")) {
					skunit.setUnitspercase(reader.nextString());
				}else if (name.equalsIgnoreCase("unitcase")) {
					skunit.setUnitcase(reader.nextString());
				}
				else if (name.equalsIgnoreCase("focussku")) {
					skunit.setFocussku(reader.nextString());
				}else if (name.equalsIgnoreCase("skucode")) {
					skunit.setSkucode(reader.nextString());
				}else if (name.equalsIgnoreCase("brand_name")) {
					skunit.setBrand_name(reader.nextString());
				}else if (name.equalsIgnoreCase("variant_name")) {
					skunit.setVariant_name(reader.nextString());
				}else if (name.equalsIgnoreCase("packaging_name")) {
					skunit.setPackaging_name(reader.nextString());
				}else if (name.equalsIgnoreCase("size")) {
					skunit.setSize(reader.nextString());
				}else if (name.equalsIgnoreCase("unit")) {
					skunit.setUnit(reader.nextString());
				}else if (name.equalsIgnoreCase("availableinventory")) {
					skunit.setAvailableinventory(reader.nextString());
				}
				else {
					reader.skipValue();
				}
			}

			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return skunit;
	}

	private List<Category> readCategoryList(JsonReader reader) {
		List<Category> categories = new ArrayList<Category>();
		try {
			reader.beginArray();

			while (reader.hasNext()) {
				Category category = readCategory(reader);

				if (null != category) {
					categories.add(category);
				}
			}

			reader.endArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return categories;
	}

	private Category readCategory(JsonReader reader) {
		Category category = null;

		try {
			reader.beginObject();
			category = new Category();

			while (reader.hasNext()) {
				String name = reader.nextName();

				// A category object without a Category key is still returned, with no inner
				// category set.
				if (name.equalsIgnoreCase("Category")) {
					PCategory innerCategory = readCategoryInner(reader);

					if (null != innerCategory) {
						category.setCategory(innerCategory);
					}
				} else {
					reader.skipValue();
				}
			}

			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return category;
	}

	private PCategory readCategoryInner(JsonReader reader) {
		PCategory category = null;

		try {
			reader.beginObject();
			category = new PCategory();

			while (reader.hasNext()) {
				String name = reader.nextName();

				// A null value is skipped, so that property keeps its default.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
				} else if (name.equalsIgnoreCase("id")) {
					category.setId(reader.nextString());
				} else if (name.equalsIgnoreCase("name")) {
					category.setName(reader.nextString());
				} else if (name.equalsIgnoreCase("special")) {
					category.setSpecial(reader.nextString());
				} else if (name.equalsIgnoreCase("products")) {
					category.setProducts(readCategoryProducts(reader));
				}else if (name.equalsIgnoreCase("Subcategories")) {
					category.setSubcategories(readCategorySubcategories(reader));
				}
				else {
					reader.skipValue();
				}
			}

			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return category;
	}
	
	private  List<PSubCategory> readCategorySubcategories(JsonReader reader){
		List<PSubCategory> subCategories = new ArrayList<PSubCategory>();

		try{
			reader.beginArray();
			while(reader.hasNext()){
				PSubCategory subCategory = readSubcategory(reader);

				if (null != subCategory) {
					subCategories.add(subCategory);
				}
			}
			reader.endArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return subCategories;
	}

	private PSubCategory readSubcategory(JsonReader reader) {
		PSubCategory subCategory = null;
		
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				
				// A PSubCategory is created only when a non-null Subcategory object is read;
				// otherwise null is returned and the caller drops it.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
				}else if (name.equalsIgnoreCase("Subcategory")) {
					QSubCategory subCategoryInner = readSubcategoryInner(reader);
					
					if (subCategoryInner != null) {
						subCategory = new PSubCategory();
						subCategory.setSubcategory(subCategoryInner);
					}
				} else {
					reader.skipValue();
				}
			}
			
			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return subCategory;
	}
	

	private QSubCategory readSubcategoryInner(JsonReader reader){
		QSubCategory subCategoryInner = null;
		
		try {
			reader.beginObject();
			subCategoryInner = new QSubCategory();
			while (reader.hasNext()) {
				String name = reader.nextName();
				
				// A null value is skipped, so that property keeps its default.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
				} else if (name.equalsIgnoreCase("id")) {
					subCategoryInner.setId(reader.nextString());
				} else if (name.equalsIgnoreCase("name")) {
					subCategoryInner.setName(reader.nextString());
				} else if (name.equalsIgnoreCase("products")) {
					subCategoryInner.setProducts(readCategoryProducts(reader));
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return subCategoryInner;
	}
	
	
	private List<SkunitId> readCategoryProducts(JsonReader reader) {
		List<SkunitId> skunitIds = new ArrayList<SkunitId>();
		
		try {
			reader.beginArray();
			
			while (reader.hasNext()) {
				SkunitId skunitId = readCategorySkunitId(reader);
				
				if (null != skunitId) {
					skunitIds.add(skunitId);
				}
			}
			
			reader.endArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return skunitIds;
	}
	
	private SkunitId readCategorySkunitId(JsonReader reader) {
		SkunitId skunitId = null;
		
		try {
			reader.beginObject();
			// An entry lacking skunit_id still produces a SkunitId, just without an id set.
			skunitId = new SkunitId();
			
			while (reader.hasNext()) {
				if (reader.nextName().equalsIgnoreCase("skunit_id")) {
					skunitId.setSkunit_id(reader.nextString());
				} else {
					reader.skipValue();
				}
			}
			
			reader.endObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return skunitId;
	}

	public HashMap<String, HashMap<String, Product>> getWarehouseProductHashmap() {
		return mWarehouseProductHashMap;
	}
	
	public void arrangeFrequentlyUsedProducts(boolean arrange) {

	}

	public void insertWarehouseIdWarehouse(){
		// Adds to the map without clearing it; Warehouses must already be set.
		for (WareHouse wareHouse: getWarehouses()) {
			wareHouseIdWareHouseHashMap.put(wareHouse.getWarehouse_id(),wareHouse);
		}
	}
	
	public void updateExistingWarehouses(List<WareHouse> warehouses) {
		HashMap<String, String> warehouseIdHashMap = new HashMap<String, String>();
		List<WareHouse> newWarehouses = new ArrayList<WareHouse>();

		// Incoming warehouses come first, followed by existing ones whose ids are not among them,
		// so an incoming id replaces the old warehouse. Example: existing [A, B] with incoming
		// [B', C] gives [B', C, A].
		for (WareHouse warehouse : warehouses) {
			newWarehouses.add(warehouse);
			warehouseIdHashMap.put(warehouse.getWarehouse_id(),warehouse.getWarehouse_id());
		}
		for (WareHouse warehouse : Warehouses) {
			String warehouseId = warehouse.getWarehouse_id();
				if(warehouseIdHashMap.get(warehouseId) == null){
					newWarehouses.add(warehouse);
				}
		}
		// Only the list is replaced; the derived maps keep the old data until
		// arrangeProductsByArea runs again.
		Warehouses = newWarehouses;

	}

}
