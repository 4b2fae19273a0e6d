package com.galmeto.base.bean;

/**
 * What a private chat shows about its peer: whether the peer is an anchor (isAnchor) and the
 * peer's latest moment, which may be missing or have an empty id.
 */
public class LastMomentBean {
    private boolean isAnchor;
    private MomentBean moment;

    public boolean isIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public MomentBean getMoment() {
        return moment;
    }

    public void setMoment(MomentBean moment) {
        this.moment = moment;
    }

    /**
     * The moment: its id, text and first picture.
     */
    public static class MomentBean {
        private String id;
        private String content;
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
