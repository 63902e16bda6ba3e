/*
 * Holds three independent parts of one reply: banner images with their target links,
 * recommendation tiles of the same shape, and the text and image of the share card. Each list is
 * null rather than empty when its key is absent.
 */
package com.dalritor.data;

import java.util.List;

/**
 * The current city's new-car campaign, parsed by Gson from /api/v2/tesla/campaigns/: banners,
 * recommendation tiles and the share card.
 */
public class NewCarActivityData {

    private List<BannersBean> banners;
    private List<RecommendationsItem> recommendations;
    private ShareBean share;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public List<RecommendationsItem> getRecommendations() {
        return recommendations;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * Same two fields as RecommendationsItem but a separate type, so a change to one shape does
     * not touch the other.
     */
    public static class BannersBean {
        private String image_url;
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class RecommendationsItem {
        private String image_url;
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * All four values are text taken as given; nothing here checks that link or image_url is a
     * well-formed URL.
     */
    public static class ShareBean {
        private String title;
        private String desc;
        private String link;
        private String image_url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
