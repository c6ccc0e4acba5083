/*
 * Wraps a single PPSkunit in a holder with a plain getter and setter.
 */
package telvano.ikya.android.data;

public class PProductsInfo {

    private PPSkunit Skunit;

    public telvano.ikya.android.data.PPSkunit getSkunit() {
        return Skunit;
    }

    public void setSkunit(telvano.ikya.android.data.PPSkunit skunit) {
        Skunit = skunit;
    }


}
