/*
 * Holds one About entry: a title and a description, both null until set, and two image resource
 * ids that start at -1, the no-image value.
 */
package in.cdac.ners.psa.mobile.android.national.modules.model;

/**
 * One entry of the About list. The image resource ids are -1 when the entry has no images.
 */
public class AboutData {

    private String title;
    private String description;
    private int image1 = -1;
    private int image2 = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImage1() {
        return image1;
    }

    public int getImage2() {
        return image2;
    }
}
