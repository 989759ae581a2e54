package cn.branonex.baojia.event;

import cn.branonex.baojia.model.CarPicModel;

import java.util.List;

/** Between the picture list and its full-screen viewer: a new page of pictures, or type 1 "load more". */
public class PictureEvent {
    public int type;
    public List<CarPicModel> pictureList;
}
