package cn.branonex.baojia.event;

import cn.branonex.baojia.model.CarPicModel;

import java.util.List;

/** Between a car's photo list and its viewer: type 1 "load more", or the photos of a new page. */
public class CarPhotoEvent {
    public int type;
    public List<CarPicModel> photos;
}
