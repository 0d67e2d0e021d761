/*
 * Read-only holder for one blog post's title, date, type, image and permalink. The shown code has
 * no setters and does not parse date.
 */
package com.alriza.api.models;

/**
 * A post of the blog.
 */
public class BlogPost {
    private String title;
    private String date;
    private String update_type;
    private String featured_image;
    private String permalink;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public String getPermalink() {
        return permalink;
    }
}
