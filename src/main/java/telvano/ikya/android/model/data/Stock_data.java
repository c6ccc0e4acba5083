/*
 * Holds one stock line, with counts and price kept as numeric strings, and derives the line's
 * total units and amount from them. The constructor and the string setters keep cases, units,
 * unitsPerCase and price at "0" rather than empty, so the no-argument setAmount can parse all
 * four. Call that method again after any input changes, because totalUnits and amount are not
 * refreshed on their own.
 */
package telvano.ikya.android.model.data;

/*  ************************************************************************************
    Stock data - getter and setters
    ************************************************************************************ */
public class Stock_data {

    String name;
    int row_no;
    String skunit_id;
    String cases;
    String units;
    String unitsPerCase;
    String price;
    float amount;
    int totalUnits;

    public int getCp_price() {
        return cp_price;
    }

    public void setCp_price(int cp_price) {
        this.cp_price = cp_price;
    }

    /**
     * Plain int price with no string handling. setAmount neither reads nor changes it.
     */
    int cp_price;

    /**
     * The four numeric strings end as "0" so setAmount parses them right after construction. name
     * and skunit_id stay empty, and row_no stays 0.
     */
    public Stock_data() {
        name = new String();
        skunit_id = new String();
        cases = new String();
        units = new String();
        unitsPerCase = new String();
        price = new String();
        amount = 0.0f;
        totalUnits = 0;
        cp_price =0;
        price = "0";
        unitsPerCase = "0";
        units = "0";
        cases = "0";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRow_no() {
        return row_no;
    }

    public void setRow_no(int row_no) {
        this.row_no = row_no;
    }

    public String getCases() {
        return cases;
    }

    public void setCases(String cases) {
        // An empty string is stored as "0" so parsing later does not fail. A null argument throws
        // NullPointerException from equals.
        this.cases = cases.equals("")?"0":cases;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units.equals("")?"0":units;
    }

    public String getSkunit_id() {
        return skunit_id;
    }

    public void setSkunit_id(String skunit_id) {
        this.skunit_id = skunit_id;
    }

    public String getUnitsPerCase() {
        return unitsPerCase;
    }

    public void setUnitsPerCase(String unitsPerCase) {
        this.unitsPerCase = unitsPerCase.equals("")?"0":unitsPerCase;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Overwrites amount directly and leaves totalUnits as it was, so the two can disagree until
     * setAmount() runs.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Recomputes totalUnits and amount from the stored strings. Integer.parseInt throws
     * NumberFormatException for values such as "1.5" or " 2", so counts must be whole numbers
     * without spaces.
     */
    public void setAmount() {

        int iCases = Integer.parseInt(cases);
        int iUnitsPerCase = Integer.parseInt(unitsPerCase);
        int iUnits = Integer.parseInt(units);
        float fPrice = Float.parseFloat(price);
        // The full price, fractional part included, is used when multiplying. Example: 2 cases of
        // 6 plus 3 units is 15 units, times 12.75, gives an amount of 191.25.

        totalUnits = (iCases * iUnitsPerCase) + iUnits;
        amount = totalUnits * fPrice;

    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price.equals("")?"0":price;
    }

    /**
     * Holds 0 until setAmount() is called and then keeps that result until the next call.
     */
    public int getTotalUnits() {
        return totalUnits;
    }
}
