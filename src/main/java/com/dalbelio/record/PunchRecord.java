package com.dalbelio.record;

/**
 * Holds one punch card's texts, images for its main, hole and empty states, and total, full and
 * item counts.
 */
public class PunchRecord {

    public Integer sequence;
    public String name;
    public String description;
    public String imageURL;
    public String header_image_url;
    public String background_image_url;
    public String mainImageURL;
    public String holeImageURL;
    public String emptyImageURL;
    public Integer total_punch_count;
    public Integer full_punch_count;
    public Integer item_count;

}
