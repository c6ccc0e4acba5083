/*
 * Tracks quantities typed into a row/column grid of product cells during a visit, keyed by a
 * string built from the row, the column and, when categories are in use, the selected category's
 * id. A caller sets the category flag, the sale flag, the display index and the selected category,
 * then passes each cell edit to updateText. updateText finds the matching PPSkunit, writes the
 * quantity, records or drops the cell in the local map, mirrors the skunit into the active visit's
 * modified-products map and has the visits model recalculate the gross amount. clear empties only
 * the local map, not the visit's map.
 */
package telvano.ikya.android.model;

import android.util.SparseIntArray;

import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.util.Logg;

import java.util.HashMap;
import java.util.List;

/**
 * This is a model to store all the changes in the visit
 */

public class ProductsCustomModel {

    private final String TAG = getClass().getSimpleName();
    private ApplicationModel mApplicationModel;
    /**
     * Cells that currently hold a non-empty entry, keyed by getId, so the grid can read back what
     * was typed with getItem.
     */
    private HashMap<String, PPSkunit> mModifiedElements;
    private boolean mSale;

    /**
     * Maps a displayed row to an index in the full product list. It is read only when mSale is
     * true, so it must be set before updateText is called in sale mode.
     */
    private SparseIntArray mDisplayedProductsIndex;
    /**
     * Both sizes are derived in setSelectedCategory; colSize is only written to the log.
     */
    private int rowSize, colSize;
    private Category mSelectedCategory;
    private boolean mCategoryPresent;

    public ProductsCustomModel(ApplicationModel applicationModel) {
        this.mApplicationModel = applicationModel;
        this.mModifiedElements = new HashMap<>();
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
     * Rows are the variant count and columns are the skunit count of the first variant. For
     * example, 3 variants whose first has 4 skunits give a 3x4 grid. The category and its variants
     * list must be non-null.
     */
    public void setSelectedCategory(Category selectedCategory) {
        mSelectedCategory = selectedCategory;
        rowSize = mSelectedCategory.getVariants().size();
        colSize = 0;
        if (rowSize > 0) {
            String variantName = mSelectedCategory.getVariants().get(0);
            colSize = mSelectedCategory.getSkunits(variantName).size();
        }
    }

    public void clear() {
        this.mModifiedElements.clear();
    }

    public PPSkunit getItem(int row, int col) {
        String id = getId(row, col);
        Logg.d(TAG, "getItem id: " + id + ", row:col " + row + ":" + col);
        return mModifiedElements.get(id);
    }

    public void setItem(int row, int col, PPSkunit skunit) {

        if (skunit == null) {
            Logg.d(TAG, "setItem - skunit is null!");
            return;
        }
        String id = getId(row, col);
        Logg.d(TAG, "setItem id: " + id + ", row:col " + row + ":" + col + ", colSize: " + colSize);
        mModifiedElements.put(id, skunit);

    }

    public void removeItem(int row, int col) {
        String id = getId(row, col);
        Logg.d(TAG, "removeItem id: " + id + ", row:col " + row + ":" + col);
        mModifiedElements.remove(id);

    }

    /**
     * Category id "c7" with row 2 and col 1 gives "c7_2_1"; without categories the same cell is
     * "product_2_1". Because of the prefix, entries from different categories never collide. When
     * mCategoryPresent is true, mSelectedCategory must already be set.
     */
    public String getId(int row, int col) {
        if (mCategoryPresent) {
            return mSelectedCategory.getCategory().getId() + "_" + row + "_" + col;
        } else {
            return "product_" + row + "_" + col;
        }
    }

    public void updateText(int row, int col, String text) {

        if (mCategoryPresent) {
            updateTextCategorizedProducts(row, col, text);
        } else {
            updateTextCategoriesNone(row, col, text);
        }

    }

    /**
     * With variants, the row picks a variant and the column picks a size, and the skunit is
     * matched by size. With a plain product list, column 0 holds cases and column 1 holds units.
     */
    private void updateTextCategorizedProducts(int row, int col, String text) {

        Category category = getSelectedCategory();

        PPSkunit skunit = null;
        // The text is trimmed first, so a whitespace-only entry counts as a clear.
        text = text.trim();

        boolean addToHashmap = true;

        if (category.getVariants() != null && category.getVariants().size() > 0) {
            if (row >= category.getVariants().size()) {
                return;
            }
            String variantName = category.getVariants().get(row);
            List<PPSkunit> skunits = category.getSkunits(variantName);
            // The column indexes the category's sizes list, so col must be below its size.
            String productSize = category.getSizes().get(col);

            for (PPSkunit skunitIter : skunits) {
                if (productSize.equals(skunitIter.getSize())) {
                    skunit = skunitIter;
                    break;
                }
            }

            // No skunit of that size exists for the variant, so nothing is stored and the visit
            // map and gross amount are left untouched.
            if (skunit == null) {
                return;
            }

            skunit.setCol(col);
            skunit.setRow(row);

            if (text.trim().length() > 0) {
                skunit.setQuantity(text);
                setItem(row, col, skunit);
            } else {
                skunit.setQuantity("0");
                removeItem(row, col);
                addToHashmap = false;
            }

            // Writes the list back so the category reflects the new quantity.
            category.updateSkunits(variantName, skunits);
        } else if (category.getProducts() != null && category.getProducts().size() > 0) {

            if (row >= category.getProducts().size()) {
                return;
            }

            SkunitId skunitId;
            // In sale mode the displayed row is remapped; if display row 0 maps to 5, product 5 is
            // edited. The bound check above uses the full product count, not the displayed count.
            if (mSale) {
                skunitId = category.getProducts().get(mDisplayedProductsIndex.get(row));
            } else {
                skunitId = category.getProducts().get(row);
            }

            skunit = mApplicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId.getSkunit_id());

            if (text.length() > 0) {
                this.setItem(row, col, skunit);
                // Filling the other field with "0" gives calculateTotalQuantity two values to
                // combine even when only one was typed.
                if (col == 0) {
                    skunit.setCases(text);
                    if (skunit.getUnits() == null || skunit.getUnits().length() == 0) {
                        skunit.setUnits("0");
                    }
                } else if (col == 1) {
                    skunit.setUnits(text);
                    if (skunit.getCases() == null || skunit.getCases().length() == 0) {
                        skunit.setCases("0");
                    }
                }
                skunit.calculateTotalQuantity();
            } else {
                removeItem(row, col);
                if (col == 0) {
                    skunit.setCases("0");
                } else if (col == 1) {
                    skunit.setUnits("0");
                }
                skunit.calculateTotalQuantity();
                // The skunit leaves the visit map only when both cases and units are zero or null.
                // Clearing cases while units is "3" keeps it.
                if ((skunit.getUnits() == null || skunit.getUnits().equals("0")) && (skunit.getCases() == null || skunit.getCases().equals("0"))) {
                    addToHashmap = false;
                }
            }


        }

        // The visit map is keyed by skunit id, so cases and units cells of the same product share
        // one entry.
        if (addToHashmap) {
            mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().put(skunit.getId(), skunit);
        } else {
            mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().remove(skunit.getId());
        }

        // The gross amount is recalculated after every edit, including clears.
        mApplicationModel.getVisitsModel().calculateGrossAmount(true);
        Logg.d(TAG, "Modified Skunits - " + mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().values().size());
    }

    /**
     * Applies the same cases/units logic as the product-list branch above. Here the products come
     * from the active visit's area, and the row (remapped in sale mode) picks the product.
     */
    private void updateTextCategoriesNone(int row, int col, String text) {

        String areaId = getApplicationModel().getVisitsModel().getActiveVisitData().getArea_id();
        List<Product> products = getApplicationModel().getProductInfoApiModel().getProductInfo().getProducts(areaId);
        PPSkunit skunit = null;
        text = text.trim();

        boolean addToHashmap = true;

        if (products != null && products.size() > 0) {
            if (row >= products.size()) {
                return;
            }
            Product product;
            if (mSale) {
                product = products.get(mDisplayedProductsIndex.get(row));
            } else {
                product = products.get(row);
            }

            skunit = product.getSkunit();

            if (text.length() > 0) {
                this.setItem(row, col, skunit);
                if (col == 0) {
                    skunit.setCases(text);
                    if (skunit.getUnits() == null || skunit.getUnits().length() == 0) {
                        skunit.setUnits("0");
                    }
                } else if (col == 1) {
                    skunit.setUnits(text);
                    if (skunit.getCases() == null || skunit.getCases().length() == 0) {
                        skunit.setCases("0");
                    }
                }
                skunit.calculateTotalQuantity();
            } else {
                removeItem(row, col);
                if (col == 0) {
                    skunit.setCases("0");
                } else if (col == 1) {
                    skunit.setUnits("0");
                }
                skunit.calculateTotalQuantity();
                if ((skunit.getUnits() == null || skunit.getUnits().equals("0")) && (skunit.getCases() == null || skunit.getCases().equals("0"))) {
                    addToHashmap = false;
                }
            }


        }

        if (addToHashmap) {
            mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().put(skunit.getId(), skunit);
        } else {
            mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().remove(skunit.getId());
        }

        mApplicationModel.getVisitsModel().calculateGrossAmount(true);
        Logg.d(TAG, "Modified Skunits - " + mApplicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().values().size());
    }

    /**
     * Selects whether rows are remapped through the display index when products are looked up.
     */
    public void setSale(boolean sale) {
        this.mSale = sale;
    }

    public void setDisplayProductsIndex(SparseIntArray displayProductsIndex) {
        this.mDisplayedProductsIndex = displayProductsIndex;
    }

    public boolean isCategoryPresent() {
        return mCategoryPresent;
    }

    public void setCategoryPresent(boolean isCategoryPresent) {
        this.mCategoryPresent = isCategoryPresent;
    }
}
