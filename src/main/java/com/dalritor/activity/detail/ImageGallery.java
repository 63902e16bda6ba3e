package com.dalritor.activity.detail;

import com.dalritor.activity.car.ViewPagerActivity;

/**
 * The old detail screens' photo gallery: the same "imgurls" extra as ViewPagerActivity, opened at
 * the first photo.
 */
public class ImageGallery extends ViewPagerActivity {
}
