/*
 * Holds target figures and their achievements as strings, plus a map from string keys to PTarget.
 * Every string getter returns "" in place of null but leaves the field null, so reading never
 * changes state. getSkus has no such default and can return null.
 */
package telvano.ikya.android.data;

import java.util.Map;

public class DTarget {

    /**
     * Each figure is paired with an achievement field, for example tlsd with tlsdachievement and
     * lpsc with lpscachievement; runrate has no pair.
     */
    private String targetamount;
    private String amountachievement;
    private Map<String,PTarget>  skus;
    private String tlsd;
    private String tlsdachievement;
    private String lpsc;
    private String lpscachievement;
    private String percentproductivecall;
    private String percentproductivecallachievement;
    private String runrate;

    public String getTargetamount() {
        // If setTargetamount was never called or was given null, this returns "" while the field
        // stays null; the same pattern repeats in each string getter below.
        return targetamount == null ? "" : targetamount;
    }

    public void setTargetamount(String targetamount) {
        this.targetamount = targetamount;
    }

    public String getAmountachievement() {
        return amountachievement == null ? "" : amountachievement;
    }

    public void setAmountachievement(String amountachievement) {
        this.amountachievement = amountachievement;
    }

    /**
     * Unlike the string getters, this returns the map as stored, which is null when unset.
     */
    public Map<String, PTarget> getSkus() {
        return skus;
    }

    public void setSkus(Map<String, PTarget> skus) {
        this.skus = skus;
    }

    public String getTlsd() {
        return tlsd == null ? "" : tlsd;
    }

    public void setTlsd(String tlsd) {
        this.tlsd = tlsd;
    }

    public String getTlsdachievement() {
        return tlsdachievement == null ? "" : tlsdachievement;
    }

    public void setTlsdachievement(String tlsdachievement) {
        this.tlsdachievement = tlsdachievement;
    }

    public String getLpsc() {
        return lpsc == null ? "" : lpsc;
    }

    public void setLpsc(String lpsc) {
        this.lpsc = lpsc;
    }

    public String getLpscachievement() {
        return lpscachievement == null ? "" : lpscachievement;
    }

    public void setLpscachievement(String lpscachievement) {
        this.lpscachievement = lpscachievement;
    }

    public String getPercentproductivecall() {
        return percentproductivecall == null ? "" : percentproductivecall;
    }

    public void setPercentproductivecall(String percentproductivecall) {
        this.percentproductivecall = percentproductivecall;
    }

    public String getPercentproductivecallachievement() {
        return percentproductivecallachievement == null ? "" : percentproductivecallachievement;
    }

    public void setPercentproductivecallachievement(String percentproductivecallachievement) {
        this.percentproductivecallachievement = percentproductivecallachievement;
    }

    public String getRunrate() {
        return runrate == null ? "" : runrate;
    }

    public void setRunrate(String runrate) {
        this.runrate = runrate;
    }
}
