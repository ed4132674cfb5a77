/*
 * Immutable width and height pair that compares by value, so it can serve as a hash key.
 */
package app.geometry;

public final class Size {
    private int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof  Size) {
            Size s = (Size)o;
            if (width == s.width && height == s.height)
                return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies width by 32713 and adds height, e.g. 2x3 gives 65429; for large widths the
        // product wraps around.
        return width * 32713 + height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Prints width and height joined by an x with no spaces, e.g. 1920x1080.
     */
    public String toString() {
        return Integer.toString(width) + "x"
                + Integer.toString(height);
    }
}
