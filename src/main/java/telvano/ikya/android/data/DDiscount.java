/*
 * Wraps one PDiscount; getDiscount returns null until setDiscount is called.
 */
package telvano.ikya.android.data;

public class DDiscount
{
	private PDiscount Discount;

	public PDiscount getDiscount()

	{
		return Discount;
	}

	public void setDiscount(final PDiscount discount)
	{
		Discount= discount;
	}


}
