/*
 * Nests the reply as data, then options, then one OptionsBean per plan; every amount, ratio, term
 * and rate is kept as text, so the caller parses before any arithmetic.
 */
package com.dalritor.data;

import java.util.List;

/**
 * Loan options of a car, parsed by Gson from /api/v2/loan/gpd/options/: data.options holds one
 * entry per down-payment plan.
 */
public class LoanData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested classes, so each level can be created without an instance of the enclosing
     * one.
     */
    public static class DataBean {

        /**
         * Null, not empty, when the reply has no options key, so iterating needs a null check.
         */
        private List<OptionsBean> options;

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            private String name;
            private String proportion;// 首付比例
            private String advance;// 首付
            private String month_pay;// 月供
            private String months;// 期数
            private String rate;

            public String getName() {
                return name;
            }

            public String getProportion() {
                return proportion;
            }

            public String getAdvance() {
                return advance;
            }

            public String getMonth_pay() {
                return month_pay;
            }

            public String getMonths() {
                return months;
            }

            public String getRate() {
                return rate;
            }
        }
    }
}
