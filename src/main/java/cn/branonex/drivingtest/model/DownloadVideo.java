package cn.branonex.drivingtest.model;

/**
 * A video of the download list: its address (whose last part names the saved file), size in KB,
 * download state ({@code DownloadState.Status} value) and progress in percent.
 */
public class DownloadVideo {
    private String id;
    private String title;
    private String filepath;
    private String filesize;
    private int status;
    private int progress;

    public DownloadVideo(String id, String title, String filepath, String filesize, int status, int progress) {
        this.id = id;
        this.title = title;
        this.filepath = filepath;
        this.filesize = filesize;
        this.status = status;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
