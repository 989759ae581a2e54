package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo;

import android.util.Pair;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.MediaModel;

/** Gets the albums that {@link MediaLoadCursor} read: each album's name and its media. */
public interface AlbumLoadCallback {
    void onAlbumsLoaded(ArrayList<Pair<String, ArrayList<MediaModel>>> albums);
}
