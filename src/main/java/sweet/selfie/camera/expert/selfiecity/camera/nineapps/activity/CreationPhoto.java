/*
 * Holds a photo's display title and its file path; CreationPhotoAdapter shows the title as row
 * text and loads the path as a local file image.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

public class CreationPhoto {

    private String title;
    private String path;

    public CreationPhoto(String title, String path) {

        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
