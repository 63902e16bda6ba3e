package com.dalritor.activity.car;

/**
 * 新车推荐
 */
public class NewRecommendFragment {
}
