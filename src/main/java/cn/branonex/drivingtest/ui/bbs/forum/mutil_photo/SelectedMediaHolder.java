package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.MediaModel;

/** The picker's current selection, shared by the album list and the album's photo grid. */
public class SelectedMediaHolder {
    public static final ArrayList<MediaModel> mediaList = new ArrayList<>();
}
