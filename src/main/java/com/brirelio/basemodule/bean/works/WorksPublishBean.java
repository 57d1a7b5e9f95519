/*
 * Collects what the publish form sets about a work (text, category, topic, cover, images or a
 * video address) through setters only. No getter appears here, so the values leave the object only
 * through its Serializable fields. Image describes one uploaded picture and can copy itself.
 */
package com.brirelio.basemodule.bean.works;

import java.io.Serializable;
import java.util.List;

/** Body of a new or edited work; type 0 images, 1 video. */
public class WorksPublishBean implements Serializable {

    private String title;
    private String content;
    /**
     * Decides which of images and videoUrl applies. As an int it reads 0 until setType is called.
     */
    private int type;
    private String categoryId;
    private String topicId;
    private Image cover;
    private List<Image> images;
    private String videoUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setCover(Image cover) {
        this.cover = cover;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** An uploaded image: its object key or URL, and its size as "width,height". */
    public static class Image implements Serializable {

        private String url;
        private String size;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSize(String size) {
            this.size = size;
        }

        /** A copy of this image, e.g. to use the first image as the cover too. */
        public Image createThis() {
            // Returns a new object rather than this one. A later setUrl or setSize on the cover
            // therefore leaves the gallery entry unchanged, and the reverse.
            Image image = new Image();
            image.url = url;
            image.size = size;
            return image;
        }
    }
}
