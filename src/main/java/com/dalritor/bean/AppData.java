/*
 * Gson fills these classes by field name. The names must match the JSON keys exactly, and a
 * renamed field is silently left at its default. The response's status and data sit on top, and
 * DataEntity holds each counter as a small class with a value field. The types differ: the car
 * source count is an int, the VIP price a float, the other two counts strings, and the
 * per-platform counts a list of name, domain, logo and count entries.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * App-wide counters and the VIP price, parsed by Gson from /mobile/api/info-data/. Each counter is
 * an object whose value holds the number (or, for plat_car_source_count, the per-platform list).
 */
public class AppData {

    /**
     * Kept as the raw string, with no success check made here.
     */
    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * A counter missing from the response leaves its object null, so reading its value needs a
         * null check first.
         */
        private CarSourceCount car_source_count;
        private BuyPlatCount buy_plat_count;
        private PlatCarSourceCountEntity plat_car_source_count;
        private VipBuyCount vip_buy_count;
        private VipChargePrice vip_charge_price;

        public CarSourceCount getCar_source_count() {
            return car_source_count;
        }

        public BuyPlatCount getBuy_plat_count() {
            return buy_plat_count;
        }

        public PlatCarSourceCountEntity getPlat_car_source_count() {
            return plat_car_source_count;
        }

        public VipBuyCount getVip_buy_count() {
            return vip_buy_count;
        }

        public VipChargePrice getVip_charge_price() {
            return vip_charge_price;
        }

        /**
         * 车源总数
         */
        public static class CarSourceCount {
            /**
             * A missing value stays 0, because Gson sets only the fields present. A JSON value
             * that isn't a number makes parsing fail.
             */
            private int value;

            public int getValue() {
                return value;
            }
        }

        /**
         * 合作平台数
         */
        public static class BuyPlatCount {
            /**
             * Kept as a string, so the count shows exactly as sent and needs parsing before any
             * arithmetic.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }

        /**
         * 会员帮买人数
         */
        public static class VipBuyCount {
            private String value;

            public String getValue() {
                return value;
            }
        }

        /**
         * 会员价格（元）
         */
        public static class VipChargePrice {
            /**
             * A float, so a price such as 199.5 keeps its fraction, and formatting it for display
             * is left to the reader.
             */
            private float value;

            public float getValue() {
                return value;
            }
        }

        /**
         * 各平台车源数
         */
        public static class PlatCarSourceCountEntity {
            /**
             * Null when the response leaves the list out, so iterating it needs a null check.
             */
            private List<ValueEntity> value;

            public List<ValueEntity> getValue() {
                return value;
            }

            public static class ValueEntity {
                private String name;
                private String domain;
                private String logo;
                /**
                 * A string, like the other text counters.
                 */
                private String count;

                public String getName() {
                    return name;
                }

                public String getDomain() {
                    return domain;
                }

                public String getLogo() {
                    return logo;
                }

                public String getCount() {
                    return count;
                }
            }
        }
    }
}
