package com.jalrobex.hairstylesstepbystep.model;

/**
 * One row of the all_videos table.
 */
public class Model {
    public int id;
    public String image;
    public String video;
    /**
     * Matches a MainActivity tab position; tab 0 is the first category.
     */
    public int category;
}
