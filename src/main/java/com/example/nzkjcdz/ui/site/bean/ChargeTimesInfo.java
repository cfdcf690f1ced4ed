/*
 * Holds a paged charging-record result: date and success string lists, per-charge records, a total
 * page count, a sum string and an int failReason, with no logic.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;

public class ChargeTimesInfo {

    public ArrayList<String> datelist;
    public ArrayList<String> successList;
    public ArrayList<SuccchargList> succcharglist;
    public int failReason;
    public int totalpage;
    public String sum;
    /**
     * Declared as an inner rather than static class, so each record instance needs an enclosing
     * ChargeTimesInfo.
     */
    public class SuccchargList {

        public String memberno;
        public String pileno;
        public String pileid;
        public String chargtime;
        public String chargtype;
        public String gunno;
        public String chargcartype;
        public String chargpower;
    }
}
