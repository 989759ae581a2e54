// Stand-in for the app's advert service (ads are not rebuilt): an advert slot's content.
package cn.branonex.drivingtest.recommend;

/** The advert of a slot: its title. */
public class AdvertModel {
    public String title;
}
