/*
 * Plain data holders for a seller price-valuation response read with Gson: a status and message
 * wrap one DataBean, which groups model info, three valuation tables, model details, half-year
 * decrease figures and a list of doubles. Gson maps JSON keys onto fields by name, so field names
 * keep the JSON spelling, and @SerializedName covers the two keys that cannot be Java identifiers.
 * No method computes anything; each getter and setter only reads or writes its field.
 */
package com.dalritor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top level of the response; fields Gson finds no key for keep their Java defaults, so a missing
 * data object leaves getData() returning null.
 */
public class SellerValueBean {

    /**
     * Status arrives as a String, so callers compare text rather than numbers.
     */
    private String status;
    private String msg;

    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the response; each nested object stays null when its key is absent, so callers
     * must check before descending.
     */
    public static class DataBean {

        private ModelInfoBean model_info;

        private EvalPricesBean eval_prices;

        private ModelDetailInfoBean model_detail_info;

        private HalfYearDecreaseBean half_year_decrease;
        /**
         * JSON keys cannot be Java field names when they start with a digit, so the field takes a
         * legal name and this annotation binds it to the key "4s_model_range".
         */
        @SerializedName("4s_model_range")
        private List<Double> value4s_model_range;

        public ModelInfoBean getModel_info() {
            return model_info;
        }

        public void setModel_info(ModelInfoBean model_info) {
            this.model_info = model_info;
        }

        public EvalPricesBean getEval_prices() {
            return eval_prices;
        }

        public void setEval_prices(EvalPricesBean eval_prices) {
            this.eval_prices = eval_prices;
        }

        public ModelDetailInfoBean getModel_detail_info() {
            return model_detail_info;
        }

        public void setModel_detail_info(ModelDetailInfoBean model_detail_info) {
            this.model_detail_info = model_detail_info;
        }

        public HalfYearDecreaseBean getHalf_year_decrease() {
            return half_year_decrease;
        }

        public void setHalf_year_decrease(HalfYearDecreaseBean half_year_decrease) {
            this.half_year_decrease = half_year_decrease;
        }

        public List<Double> getValue4s_model_range() {
            return value4s_model_range;
        }

        public void setValue4s_model_range(List<Double> value4s_model_range) {
            this.value4s_model_range = value4s_model_range;
        }

        /**
         * Model name and thumbnail, both kept as raw strings.
         */
        public static class ModelInfoBean {
            private String model_zh;
            private String thumbnail;

            public String getModel_zh() {
                return model_zh;
            }

            public void setModel_zh(String model_zh) {
                this.model_zh = model_zh;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }
        }

        /**
         * Three valuation tables under the keys sell, private and replace, each holding a good,
         * fair and excellent value.
         */
        public static class EvalPricesBean {

            private SellBean sell;

            /**
             * "private" is a Java keyword, so the field is named privateX and the annotation keeps
             * the JSON key "private"; renaming the field does not change the key, but removing the
             * annotation would make Gson look for "privateX" instead.
             */
            @SerializedName("private")
            private PrivateBean privateX;

            private ReplaceBean replace;

            public SellBean getSell() {
                return sell;
            }

            public void setSell(SellBean sell) {
                this.sell = sell;
            }

            public PrivateBean getPrivateX() {
                return privateX;
            }

            public void setPrivateX(PrivateBean privateX) {
                this.privateX = privateX;
            }

            public ReplaceBean getReplace() {
                return replace;
            }

            public void setReplace(ReplaceBean replace) {
                this.replace = replace;
            }

            /**
             * The three prices are primitive doubles, so a key missing from the JSON reads as 0.0
             * rather than null, and a zero cannot be told apart from an absent value.
             */
            public static class SellBean {
                private double good;
                private double fair;
                private double excellent;

                public double getGood() {
                    return good;
                }

                public void setGood(double good) {
                    this.good = good;
                }

                public double getFair() {
                    return fair;
                }

                public void setFair(double fair) {
                    this.fair = fair;
                }

                public double getExcellent() {
                    return excellent;
                }

                public void setExcellent(double excellent) {
                    this.excellent = excellent;
                }
            }

            /**
             * Same shape as SellBean; kept as a separate type, so a change to one class does not
             * reach the others.
             */
            public static class PrivateBean {
                private double good;
                private double fair;
                private double excellent;

                public double getGood() {
                    return good;
                }

                public void setGood(double good) {
                    this.good = good;
                }

                public double getFair() {
                    return fair;
                }

                public void setFair(double fair) {
                    this.fair = fair;
                }

                public double getExcellent() {
                    return excellent;
                }

                public void setExcellent(double excellent) {
                    this.excellent = excellent;
                }
            }

            /**
             * Same three-grade layout as SellBean and PrivateBean.
             */
            public static class ReplaceBean {
                private double good;
                private double fair;
                private double excellent;

                public double getGood() {
                    return good;
                }

                public void setGood(double good) {
                    this.good = good;
                }

                public double getFair() {
                    return fair;
                }

                public void setFair(double fair) {
                    this.fair = fair;
                }

                public double getExcellent() {
                    return excellent;
                }

                public void setExcellent(double excellent) {
                    this.excellent = excellent;
                }
            }
        }

        /**
         * Detail text for the model; price_bn and emission_standard stay strings, so any number in
         * price_bn must be parsed by the caller.
         */
        public static class ModelDetailInfoBean {
            private String model_detail_zh;
            private String price_bn;
            private String emission_standard;

            public String getModel_detail_zh() {
                return model_detail_zh;
            }

            public void setModel_detail_zh(String model_detail_zh) {
                this.model_detail_zh = model_detail_zh;
            }

            public String getPrice_bn() {
                return price_bn;
            }

            public void setPrice_bn(String price_bn) {
                this.price_bn = price_bn;
            }

            public String getEmission_standard() {
                return emission_standard;
            }

            public void setEmission_standard(String emission_standard) {
                this.emission_standard = emission_standard;
            }
        }

        /**
         * One double per valuation channel, using the same three keys as eval_prices, but each
         * holding a single number instead of a grade table.
         */
        public static class HalfYearDecreaseBean {
            private double sell;
            /**
             * Same keyword workaround as in EvalPricesBean: the field is privateX and the JSON key
             * stays "private".
             */
            @SerializedName("private")
            private double privateX;
            private double replace;

            public double getSell() {
                return sell;
            }

            public void setSell(double sell) {
                this.sell = sell;
            }

            public double getPrivateX() {
                return privateX;
            }

            public void setPrivateX(double privateX) {
                this.privateX = privateX;
            }

            public double getReplace() {
                return replace;
            }

            public void setReplace(double replace) {
                this.replace = replace;
            }
        }
    }
}
