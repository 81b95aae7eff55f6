package com.torvalin.spinthewheel;

/**
 * A template tile on Home: its title, thumbnail drawable and the key saved as session "template".
 */
public class GridItem {
    public String title;
    public int thumbnailResId;
    public String templateIdentifier;

    public GridItem(String title, int thumbnailResId, String templateIdentifier) {
        this.title = title;
        this.thumbnailResId = thumbnailResId;
        this.templateIdentifier = templateIdentifier;
    }
}
