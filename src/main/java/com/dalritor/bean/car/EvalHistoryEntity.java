package com.dalritor.bean.car;

/**
 * One entry of HotCarBean's valuation-history lists. No code reads its fields, so Gson drops the
 * entry's content.
 */
public class EvalHistoryEntity {
}
