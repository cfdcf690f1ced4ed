/*
 * Holds the monthly bill reply: a failure code; totals in fen for all spending and for energy,
 * parking and service; per-day totals; and per-station totals with counts.
 */
package com.example.nzkjcdz.ui.record.bean;

import java.util.ArrayList;

/**
 * 月账单:合计(分)、每日消费、各站点消费
 */
public class MonthlyBillInfo {
    public int failReason;
    public String sumBalance;
    public String sumPowerBalance;
    public String sumParkingBalance;
    public String sumServiceBalance;
    public ArrayList<DateReports> dateReports;
    public ArrayList<StationConsumeReports> stationConsumeReports;

    public static class DateReports {
        public String sumBalance;
        public String consumeDate;//yyyy-MM-dd
    }

    /**
     * Spending at one station: the station name, the summed amount and a count, all as strings.
     */
    public static class StationConsumeReports {
        public String name;
        public String sumBalance;
        public String count;
    }
}
