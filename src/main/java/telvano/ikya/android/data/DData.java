/*
 * Carries a single PCdnote, exposed through getPCdnote and setPCdnote.
 */
package telvano.ikya.android.data;

public class DData {

    PCdnote Cdnote;
    public PCdnote getPCdnote() {
        return Cdnote;
    }

    public void setPCdnote(PCdnote Cdnote) {
        this.Cdnote = Cdnote;
    }


}
