/*
 * Plain data holder for a version, redirect value, product and market, plus a nested holder of
 * several URL strings. Each getter and setter only reads or writes its own field with no checks or
 * defaults, so every field stays null or zero until set.
 */
package com.ixnetro.base.model;

public class BaseUrlModel {


    private String version;
    /**
     * An int, so it reads 0 until set rather than null.
     */
    private int redirect;
    private String product;
    private String market;
    /**
     * Stays null until setLink is called, so callers of getLink must allow for null.
     */
    private LinkBean link;


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRedirect() {
        return redirect;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }


    /**
     * Static nested, so it can be created on its own without an enclosing BaseUrlModel instance.
     */
    public static class LinkBean {
        private String messageUrl;
        //DemoUrl
        private String demoUrl;
        private String fileUrl;
        private String normalUrl;
        /**
         * Kept apart from messageUrl; each of the two has its own getter and setter.
         */
        private String messageWsUrl;
        private String h5;
        private String invite;

        /**
         * The accessors below follow a different order from the field declarations, but each one
         * pairs with the field of the same name.
         */
        public String getNormalUrl() {
            return normalUrl;
        }

        public void setNormalUrl(String normalUrl) {
            this.normalUrl = normalUrl;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getDemoUrl() {
            return demoUrl;
        }

        public void setDemoUrl(String demoUrl) {
            this.demoUrl = demoUrl;
        }

        public String getMessageUrl() {
            return messageUrl;
        }

        public void setMessageUrl(String messageUrl) {
            this.messageUrl = messageUrl;
        }

        public String getMessageWsUrl() {
            return messageWsUrl;
        }

        public void setMessageWsUrl(String messageWsUrl) {
            this.messageWsUrl = messageWsUrl;
        }

        public String getH5() {
            return h5;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public String getInvite() {
            return invite;
        }

        public void setInvite(String invite) {
            this.invite = invite;
        }
    }
}
