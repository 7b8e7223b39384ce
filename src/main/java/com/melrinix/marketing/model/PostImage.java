package com.melrinix.marketing.model;

import com.yanzhenjie.album.AlbumFile;

import java.util.List;

/**
 * A pay-receipt image: either one already on the server (url), or a file picked on the phone
 * (albumFile) that gets its netUrl once uploaded.
 */
public class PostImage {
    private AlbumFile albumFile;
    private String url;
    private String netUrl;
    private boolean zip;

    public PostImage(AlbumFile albumFile) {
        this.albumFile = albumFile;
        this.url = albumFile.getPath();
    }

    public PostImage(String url) {
        this.url = url;
        this.netUrl = url;
    }

    public AlbumFile getAlbumFile() {
        return albumFile;
    }

    public String getUrl() {
        return url;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public boolean isUploaded() {
        return netUrl != null && !netUrl.isEmpty();
    }

    public boolean isZip() {
        return zip;
    }

    public void setZip(boolean zip) {
        this.zip = zip;
    }

    /** The server urls of the uploaded images, comma separated. */
    public static String getPostImagesUrl(List<PostImage> images) {
        StringBuilder builder = new StringBuilder();
        for (PostImage image : images) {
            if (!image.isUploaded()) continue;
            if (builder.length() > 0) builder.append(",");
            builder.append(image.netUrl);
        }
        return builder.toString();
    }
}
