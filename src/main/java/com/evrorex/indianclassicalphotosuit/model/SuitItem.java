package com.evrorex.indianclassicalphotosuit.model;

/**
 * A suit in the grid: its drawable and the view type the adapter binds it with.
 */
public class SuitItem {
    /**
     * Both are fixed at construction, so an item never changes.
     */
    private final int image;
    private final int type;

    public SuitItem(int image, int type) {
        this.image = image;
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
