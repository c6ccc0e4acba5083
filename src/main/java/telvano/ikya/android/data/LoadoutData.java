/*
 * Per-unit stock record with loaded quantity, returns and sold amounts as doubles, from which
 * available stock is computed.
 */
package telvano.ikya.android.data;

public class LoadoutData {

    private String skunitId;

    public String getSkunitId() {
        return skunitId;
    }

    public void setSkunitId(String skunitId) {
        this.skunitId = skunitId;
    }

    private double quantity;
    private double returns;
    private double sold;

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getReturns() {
        return returns;
    }

    public void setReturns(double returns) {
        this.returns = returns;
    }

    public double getSold() {
        return sold;
    }

    public void setSold(double sold) {
        this.sold = sold;
    }

    /**
     * Sold is always subtracted; returns are subtracted when they count as replacements and added
     * back otherwise. For quantity 10, sold 3, returns 2 this gives 5 with the flag set and 9
     * without. No lower bound is applied, so the result can be negative.
     */
    public double getAvailableStock(boolean bIsReturnAsReplacement){
        return (bIsReturnAsReplacement ? quantity - sold - returns : quantity - sold + returns);
    }

}
