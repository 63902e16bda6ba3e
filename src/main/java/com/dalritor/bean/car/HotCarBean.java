/*
 * Holds a response made of a status, a message and a group of four search-history lists, each of
 * the same entry type, split by buy or sell and by general or user-specific history. Both classes
 * only store and return values with no checks or conversions, and every field stays null until its
 * setter runs.
 */
package com.dalritor.bean.car;

import java.util.List;

public class HotCarBean {

    private String status;
    private String msg;
    private HottestSearchCarsEntity hottest_search_cars;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHottest_search_cars(HottestSearchCarsEntity hottest_search_cars) {
        this.hottest_search_cars = hottest_search_cars;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public HottestSearchCarsEntity getHottest_search_cars() {
        return hottest_search_cars;
    }

    /**
     * Static, so it can be created without an enclosing HotCarBean.
     */
    public static class HottestSearchCarsEntity {

        /**
         * Getters return the stored list itself rather than a copy, and null rather than an empty
         * list when unset.
         */
        private List<EvalHistoryEntity> eval_buy_history;
        private List<EvalHistoryEntity> eval_sell_history;
        /**
         * The user_ prefixed lists sit beside the general ones with the same element type; nothing
         * here links or merges the two.
         */
        private List<EvalHistoryEntity> user_eval_buy_history;
        private List<EvalHistoryEntity> user_eval_sell_history;

        public List<EvalHistoryEntity> getEval_sell_history() {
            return eval_sell_history;
        }

        public void setEval_sell_history(List<EvalHistoryEntity> eval_sell_history) {
            this.eval_sell_history = eval_sell_history;
        }

        public List<EvalHistoryEntity> getUser_eval_sell_history() {
            return user_eval_sell_history;
        }

        public void setUser_eval_sell_history(List<EvalHistoryEntity> user_eval_sell_history) {
            this.user_eval_sell_history = user_eval_sell_history;
        }

        public List<EvalHistoryEntity> getEval_buy_history() {
            return eval_buy_history;
        }

        public void setEval_buy_history(List<EvalHistoryEntity> eval_buy_history) {
            this.eval_buy_history = eval_buy_history;
        }

        public List<EvalHistoryEntity> getUser_eval_buy_history() {
            return user_eval_buy_history;
        }

        public void setUser_eval_buy_history(List<EvalHistoryEntity> user_eval_buy_history) {
            this.user_eval_buy_history = user_eval_buy_history;
        }


    }
}
