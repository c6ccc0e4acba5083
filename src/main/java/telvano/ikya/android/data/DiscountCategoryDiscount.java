/*
 * Ties a discount value to a skunit id, a discount category id and a warehouse id, all kept as
 * strings.
 */
package telvano.ikya.android.data;

public class DiscountCategoryDiscount
{
	private String skunitId;
	/**
	 * The discount is held as a string, so a caller must parse it before using it as a number.
	 */
	private String discount;
	private String discountCategoryId;
	/**
	 * Only this field carries the m prefix; its accessors getWarehouseId and setWarehouseId drop
	 * it.
	 */
	private String mWarehouseId;

	public String getSkunitId()
	{
		return skunitId;
	}

	public void setSkunitId(final String skunitId)
	{
		this.skunitId = skunitId;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setDiscount(final String discount)
	{
		this.discount = discount;
	}

	public String getDiscountCategoryId()
	{
		return discountCategoryId;
	}

	public void setDiscountCategoryId(final String discountCategoryId)
	{
		this.discountCategoryId = discountCategoryId;
	}

	public String getWarehouseId()
	{
		return mWarehouseId;
	}

	public void setWarehouseId(final String warehouseId)
	{
		mWarehouseId = warehouseId;
	}
}
