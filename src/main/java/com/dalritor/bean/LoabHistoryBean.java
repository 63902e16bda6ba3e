/*
 * Gson target: a list of applications, each with kind, model name, status text, creation time and
 * a boxed credit limit. credit_limit is a Double, so it is null when the reply leaves it out and
 * must be checked before unboxing or formatting.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * The user's loan applications, parsed by Gson from /api/v2/loan/histories/. credit_limit is in
 * yuan.
 */
public class LoabHistoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String kind;
        private String model_zh;
        private String status;
        private Double credit_limit;
        private String created_at;

        public String getKind() {
            return kind;
        }

        public String getModel_zh() {
            return model_zh;
        }

        public String getStatus() {
            return status;
        }

        public Double getCredit_limit() {
            return credit_limit;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
