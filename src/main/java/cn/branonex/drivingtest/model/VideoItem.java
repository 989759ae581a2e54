package cn.branonex.drivingtest.model;

/**
 * A video of an older video group, as the download table keeps it: the group's list names the
 * title, cover and file address name, imgpath and filepath.
 */
public class VideoItem extends Video {

    public VideoItem() {
    }

    public VideoItem(String id, String title, String url, int course, String filesize, int status, int progress) {
        super(id, title, url, course, filesize, status, progress);
    }

    public String getName() {
        return getTitle();
    }

    public String getImgpath() {
        return getCover();
    }

    public String getFilepath() {
        return getUrl();
    }

    /** The same video, by id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Video && getId() != null && getId().equals(((Video) o).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }
}
